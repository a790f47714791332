#!/usr/bin/env bash
# Unpacks the support-library AARs onto the class path and makes R and the resource package with aapt.
set -euo pipefail
fw="$1"; t="${2:-target}"
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar-x $t/aar-test-x
res=(); pkgs="com.torrenia.englishdostlib:com.helpshift"
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ]
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
for a in $t/aar-test/*.aar; do
  [ -f "$t/aar/$(basename "$a")" ] && continue
  d=$t/aar-test-x/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/test-classes -x 'META-INF/*' || [ $? -eq 11 ]
done
# Assets: a copy of src/main/assets plus the content databases built from the SQL text in src/main/db.
rm -rf $t/assets && mkdir -p $t/assets && { [ ! -d src/main/assets ] || cp -r src/main/assets/. $t/assets/; }
python3 src/main/db/build_db.py src/main/db $t/assets; assets=(-A $t/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$fw" -J $t/generated-sources/r --extra-packages "$pkgs" -F $t/resources.ap_ "${assets[@]}"
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.torrenia.englishdost4
P

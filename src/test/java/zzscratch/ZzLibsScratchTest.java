package zzscratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ZzLibsScratchTest {
    public static class Score { int score; String name; Score() {} Score(int s, String n) { score = s; name = n; } }

    @Test
    public void all() throws Exception {
        DatabaseReference users = FirebaseDatabase.getInstance().getReference("debug/users/");
        users.child("a").setValue(new Score(5, "A"));
        users.child("b").setValue(new Score(9, "B"));
        users.child("c").setValue(new Score(1, "C"));
        users.child("p/x").setValue(3);
        final List<Object> got = new ArrayList<>();
        users.orderByChild("score").limitToLast(2).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                HashMap<String, Score> m = s.getValue(new GenericTypeIndicator<HashMap<String, Score>>() {});
                got.add(m.keySet());
            }
            public void onCancelled(DatabaseError e) {}
        });
        final List<Object> live = new ArrayList<>();
        users.child("b").child("name").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { live.add(s.getValue()); }
            public void onCancelled(DatabaseError e) {}
        });
        shadowOf(Looper.getMainLooper()).idle();
        users.child("b").setValue(new Score(10, "BB"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("GOT " + got + " LIVE " + live);
        users.child("p").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { for (DataSnapshot c : s.getChildren()) System.out.println("CHILD " + c.getKey() + "=" + c.getValue() + " " + c.getValue().getClass()); }
            public void onCancelled(DatabaseError e) {}
        });
        shadowOf(Looper.getMainLooper()).idle();

        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final boolean[] ok = {false};
        FirebaseAuth.getInstance().signInWithCustomToken("tok").addOnCompleteListener(act, new OnCompleteListener<com.google.firebase.auth.AuthResult>() {
            public void onComplete(Task<com.google.firebase.auth.AuthResult> t) { ok[0] = t.isSuccessful(); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("AUTH " + ok[0] + " uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        try {
            System.out.println("GMS " + com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication()));
        } catch (Throwable t) { System.out.println("GMS threw " + t); }
        System.out.println("BRANCH " + new io.branch.referral.BranchShortLinkBuilder(act).addTag("t").setChannel("c").getShortUrl());
        try { System.out.println("FB " + com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)); } catch (Throwable t) { System.out.println("FB threw " + t); t.printStackTrace(System.out); }
        try { com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication()); System.out.println("FBINIT ok " + com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)); } catch (Throwable t) { System.out.println("FBINIT threw " + t); }
    }
}

#!/usr/bin/env python3
"""Builds the read-only content databases that SqliteHelperStatic copies from assets.

Usage: build_db.py <folder of the .sql files> <assets folder to write the .db files into>
"""
import os
import sqlite3
import sys

LANGUAGES = {'hindi': 'Hindi', 'kannada': 'Kannada', 'malyalam': 'Malayalam', 'tamil': 'Tamil', 'telugu': 'Telugu'}
CHARACTERS = {'ram': 'Ram', 'deepika': 'Deepika'}
src, out = sys.argv[1], sys.argv[2]


def sql(name):
    path = os.path.join(src, name)
    if not os.path.exists(path):
        return ''
    with open(path, encoding='utf-8') as f:
        return f.read()


def build(db_name, scripts, general=None, language='', bot_name=None):
    path = os.path.join(out, db_name)
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    # The fill scripts read the language as fill_language(), a parameter kept out of the SQL text.
    con.create_function('fill_language', 0, lambda: language)
    if general:
        con.execute('ATTACH DATABASE ? AS g', (general,))
    for script in scripts:
        con.executescript(script)
    if bot_name:
        con.execute('UPDATE Bot SET name = ? WHERE id = 0', (bot_name,))
    con.commit()
    con.close()


os.makedirs(out, exist_ok=True)
build('englishdost.db', [sql('englishdost.sql')])
for lang, language in LANGUAGES.items():
    build('englishdost_%s.db' % lang,
          [sql('native.sql'), sql('native_%s.sql' % lang), sql('native_fill.sql')],
          os.path.join(out, 'englishdost.db'), language)
for character, name in CHARACTERS.items():
    # The character's own database (no language in its name) carries the default language, Hindi.
    for suffix, lang in [('', 'hindi')] + [('_' + l, l) for l in LANGUAGES]:
        build('englishdost_%s%s.db' % (character, suffix),
              [sql('character.sql'), sql('character_%s.sql' % lang), sql('character_%s_%s.sql' % (character, lang)),
               sql('character_fill.sql')], language=LANGUAGES[lang], bot_name=name)

#!/usr/bin/env python3
"""Run from the repo root (or REPO=dir): compiles; adds every first-commit file with errors to the pom
exclusion list; repeats until the build compiles. With an emptied list it finds all that compile now.
Usage: build/exclusions.py [--once] [--no-exclude]   (prints stub / non-app errors and stops on them)"""
import re, subprocess, sys, os, shutil, glob, collections
ROOT = os.path.abspath(os.environ.get('REPO', os.getcwd())); os.chdir(ROOT)
ONCE = '--once' in sys.argv
NOEX = '--no-exclude' in sys.argv
def read_ex():
    s = open('pom.xml').read()
    return re.findall(r'<exclude>([^<]+)</exclude>', s)
def write_ex(ex):
    s = open('pom.xml').read()
    a = s.index('<!--EXCLUDES-->'); b = s.index('</excludes>')
    body = ''.join(f'                    <exclude>{e}</exclude>\n' for e in sorted(set(x.replace('$', '?') for x in ex)))
    s = s[:a] + '<!--EXCLUDES-->\n' + body + '                  ' + s[b:]
    open('pom.xml', 'w').write(s)
def clean():
    shutil.rmtree('target/app-src', ignore_errors=True)
    for d in ['target/classes/com/server', 'target/kotlin-ic']:
        shutil.rmtree(d, ignore_errors=True)
    for f in glob.glob('stubs/**/*.*', recursive=True):
        rel = os.path.splitext(os.path.relpath(f, 'stubs'))[0]
        for c in glob.glob('target/classes/' + rel + '*.class'): os.remove(c)
it = 0
while True:
    it += 1
    clean()
    r = subprocess.run(['mvn', '-q', '-B', 'compile'], capture_output=True, text=True)
    log = r.stdout + r.stderr
    open(os.path.join(ROOT, 'target', 'loop.log'), 'w').write(log); open(os.path.join(ROOT, 'target', f'loop-{it}.log'), 'w').write(log)
    if r.returncode == 0:
        print('BUILD OK after', it); break
    bad = collections.Counter(); other = []
    for line in log.splitlines():
        m = re.search(r'(?:file://)?' + re.escape(ROOT) + r'/target/app-src/([^:\s]+\.(?:kt|java))[:\[]', line)
        if m: bad[m.group(1)] += 1; continue
        if re.search(re.escape(ROOT) + r'/(stubs|target/generated)', line):
            other.append(line)
    if other:
        print('NON-APP ERRORS:'); print('\n'.join(other[:40]))
    if not bad:
        print('no app errors; tail:'); print('\n'.join(log.splitlines()[-30:])); break
    kt = sum(1 for f in bad if f.endswith('.kt')); jv = len(bad) - kt
    print(f'iter {it}: {len(bad)} files with errors ({kt} kt, {jv} java), {sum(bad.values())} errors', flush=True)
    if NOEX or other: break
    write_ex(read_ex() + list(bad))
    if ONCE: break
print('excluded:', len(read_ex()))

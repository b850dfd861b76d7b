#!/usr/bin/env python3
"""Regenerates the README's 'Not in the build' list from pom.xml's exclusion list, with what each file lacks."""
import re, os, glob, collections
os.chdir(os.environ.get('REPO', os.getcwd()))
decl = set()
for root in ['src/main/java', 'stubs']:
    for p in glob.glob(root + '/**/*.*', recursive=True):
        if not p.endswith(('.java', '.kt')): continue
        t = open(p, encoding='utf-8', errors='replace').read()
        m = re.search(r'^package\s+([\w.]+)', t, re.M); pkg = m.group(1) if m else ''
        for n in re.findall(r'^\s*(?:public |internal |private |protected |abstract |final |open |data |sealed |enum |annotation |inline |value |static )*(?:class|interface|object|enum class|typealias|@interface)\s+([\w$]+)', t, re.M):
            decl.add(pkg + '.' + n)
ex = re.findall(r'<exclude>([^<]+)</exclude>', open('pom.xml').read())
res = set()
for p in glob.glob('src/main/res/**/*.*', recursive=True) + glob.glob('target/generated-sources/r/com/server/auditor/ssh/client/R.java'):
    res.add(p)
rj = ''
if os.path.exists('target/generated-sources/r/com/server/auditor/ssh/client/R.java'):
    rj = open('target/generated-sources/r/com/server/auditor/ssh/client/R.java').read()
groups = collections.OrderedDict()
for e in sorted(ex):
    for f in glob.glob('src/main/java/' + e):
        t = open(f, encoding='utf-8', errors='replace').read()
        miss = []
        for imp in re.findall(r'^import\s+([\w.$]+)', t, re.M):
            if not imp.startswith(('com.server', 'unnamed', 'com.valmenex')) or imp.endswith('.R'): continue
            parts = imp.split('.')
            if imp in decl or any('.'.join(parts[:i]) in decl for i in range(2, len(parts))): continue
            miss.append(parts[-1])
        rmiss = sorted(set(f'R.{a}.{b}' for a, b in re.findall(r'\bR\.(layout|menu|string|id|drawable|color|xml|navigation)\.(\w+)', t)
                           if rj and not re.search(r'\bint %s\s*=' % b, rj)))
        why = ('needs ' + ', '.join(miss[:4]) + (' and more' if len(miss) > 4 else '')) if miss else ''
        if rmiss: why += ('; ' if why else '') + 'needs ' + ', '.join(rmiss[:3]) + (' and more' if len(rmiss) > 3 else '')
        if not why: why = 'members or types that do not match yet'
        if f.endswith('aws/buckets/S3BucketsFragment.java'): why = 'a second copy of S3BucketsFragment.kt, the fuller one, which is the copy built; ' + why
        d = os.path.dirname(f).replace('src/main/java/', '').replace('com/server/auditor/ssh/client/', '').replace('com/server/auditor/ssh/client', '.')
        groups.setdefault(d, []).append(f'{os.path.basename(f)} ({why})')
out = [f'{len(ex)} first-commit file(s) out of the build (the exclusion list in `pom.xml`): the second copy '
       'of a class that stands twice, or a file that does not compile, with what it lacks.', '']
for d, files in groups.items():
    out.append(f'- `{d}/`: ' + '; '.join(files))
s = open('README.md').read()
a = s.index('<!--NOT-IN-BUILD-->'); b = s.index('<!--/NOT-IN-BUILD-->')
s = s[:a] + '<!--NOT-IN-BUILD-->\n' + '\n'.join(out) + '\n' + s[b:]
open('README.md', 'w').write(s)

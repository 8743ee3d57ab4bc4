#!/usr/bin/env python3
# Developer tool: finds the first-commit files that don't compile yet (compiling, dropping the
# failing files, again until all left compile) and prints them, for pom.xml's <excludes>.
# Needs a built target/ (mvn generate-sources) and the class path in the file given as argv[1]
# (mvn dependency:build-classpath -Dmdep.outputFile=FILE, then append :target/classes).
import subprocess, re, os, sys
os.chdir(os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__)))))
cp = open(sys.argv[1]).read().strip()
srcs = []
roots = ['src/main/java', 'target/generated-sources/r'] + (['stubs/java'] if os.path.isdir('stubs/java') else [])
for r in roots:
    for d, _, fs in os.walk(r):
        for f in fs:
            if f.endswith('.java'):
                srcs.append(os.path.join(d, f))
excluded = set(s for s in srcs if re.search(r'\.\d+\.java$', s))
excluded.add('src/main/java/io/realm/FoodListBeanRealmProxy.java')
while True:
    use = [s for s in srcs if s not in excluded]
    open('target/excl-srcs.txt', 'w').write('\n'.join(use))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-d', 'target/excl-out', '-cp', cp, '@target/excl-srcs.txt'],
                       capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    bad = set(os.path.relpath(b) for b in bad)
    if not bad:
        break
    if not (bad - excluded):
        print(r.stderr[-3000:]); break
    excluded |= bad
    print('round: +%d excluded, total %d' % (len(bad), len(excluded)), file=sys.stderr)
for e in sorted(excluded):
    print(e)

#!/usr/bin/env python3
"""Development aid: finds the Java files that do not compile yet (with every file that needs them)
and writes that list into the compiler plugin's <excludes> in pom.xml. Run after scripts/aapt.sh."""
import os, re, subprocess, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
cp = open('target/classpath.txt').read().strip() + ':target/classes'
roots = ['src/main/java/', 'stubs/', 'target/generated-sources/r/']
files = set(subprocess.run(['find'] + [r for r in roots if os.path.isdir(r)] + ['-name', '*.java'],
                           capture_output=True, text=True).stdout.split())
excluded = set()
while True:
    d = tempfile.mkdtemp()
    with open(d + '/files', 'w') as f:
        f.write('\n'.join(sorted(files - excluded)))
    r = subprocess.run(['javac', '-d', d + '/classes', '-cp', cp, '--release', '17', '-nowarn', '-proc:none',
                        '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW',
                        '@' + d + '/files'], capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stdout + r.stderr, re.M))
    if not bad:
        break
    excluded |= bad

def rel(path):
    for root in roots:
        if path.startswith(root):
            return path[len(root):]
    return path

body = ''.join('            <exclude>%s</exclude>\n' % rel(f) for f in sorted(excluded))
pom = open('pom.xml').read()
pom = re.sub(r'<excludes>.*?</excludes>', lambda m: '<excludes>\n' + body + '          </excludes>', pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('%d files left out' % len(excluded))

#!/usr/bin/env python3
"""Regenerates src/main/res/values/public.xml: pins every resource that res/ defines to the number
the committed R (tsou.jiangsuwang.activity.R) gives it, and declares in values/ids.xml each id that
only a layout's @+id defines. Run after adding or removing resources."""
import os, re, sys

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'src/main/res')
r_java = os.path.join(top, 'src/main/java/tsou/jiangsuwang/activity/R.java')

numbers, cls = {}, None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        cls = m.group(1)
    m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
    if m and cls != 'styleable':
        numbers[(cls, m.group(1))] = m.group(2)

defined, ids = set(), set()
value_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'style': 'style',
              'string-array': 'array', 'array': 'array', 'integer-array': 'array', 'attr': 'attr'}
for folder in sorted(os.listdir(res)):
    path = os.path.join(res, folder)
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(path)):
        text = open(os.path.join(path, name), encoding='utf-8', errors='ignore').read()
        if kind == 'values':
            if name in ('public.xml', 'ids.xml'):
                continue
            for tag, n in re.findall(r'<([\w-]+)\s+name="([\w.]+)"', text):
                if tag == 'item':
                    t = re.search(r'<item\s+name="%s"\s+type="(\w+)"' % re.escape(n), text)
                    tag = t.group(1) if t else tag
                if tag in value_tags:
                    defined.add((value_tags[tag], n.replace('.', '_')))
        else:
            defined.add((kind, os.path.splitext(os.path.splitext(name)[0])[0]))
            if kind == 'layout':
                ids.update(re.findall(r'@\+id/(\w+)', text))

missing = sorted(k for k in defined | {('id', i) for i in ids} if k not in numbers)
if missing:
    sys.exit('not in R: %s' % ', '.join('%s/%s' % k for k in missing))

with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        f.write('    <item type="id" name="%s"/>\n' % i)
    f.write('</resources>\n')
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(defined | {('id', i) for i in ids}, key=lambda k: numbers[k]):
        f.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, numbers[(t, n)]))
    f.write('</resources>\n')

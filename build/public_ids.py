#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: defines and pins each id that a layout or menu defines (@+id/x)
to the number that app/resources3/ResourceIds holds for that name, so that R.id.x == ResourceIds.x."""
import glob, os, re
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
ids = dict(re.findall(r"int (\w+) = (\d+);", open(os.path.join(root, "src/main/java/app/resources3/ResourceIds.java")).read()))
used = set()
for f in glob.glob(os.path.join(root, "src/main/res/*/*.xml")):
    used.update(re.findall(r"@\+id/(\w+)", open(f).read()))
pinned = [n for n in sorted(used) if n in ids]
lines = ['    <item type="id" name="%s" />' % n for n in pinned]
lines += ['    <public type="id" name="%s" id="0x%08x" />' % (n, int(ids[n])) for n in pinned]
with open(os.path.join(root, "src/main/res/values/public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(lines) + "\n</resources>\n")

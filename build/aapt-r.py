#!/usr/bin/env python3
"""Generates R.java for the app and every AAR with Debian's aapt, and the resource apk Robolectric reads.

Usage: aapt-r.py FRAMEWORK_RES_APK. Copies of the AARs' res get three fixes aapt 1 needs:
<id name="x"/> becomes <item type="id" name="x"/>; format= is dropped on android: attrs inside
declare-styleable; every @id/x that AAR layouts use and no res defines is declared.
"""
import glob, os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
framework = sys.argv[1]
t = "target"
fixed = f"{t}/aapt-res"
ids_dir = f"{t}/aapt-ids/values"
os.makedirs(ids_dir, exist_ok=True)

aars = sorted(d for d in glob.glob(f"{t}/aar/*") if os.path.isdir(d))
main_aars = {os.path.basename(a)[:-4] for a in glob.glob(f"{t}/aar-files/main/*.aar")}
res_dirs, packages, defined, used = [], [], set(), set()
for d in aars:
    name = os.path.basename(d)
    manifest = os.path.join(d, "AndroidManifest.xml")
    if os.path.exists(manifest) and name in main_aars:
        m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
        if m and m.group(1) not in packages:
            packages.append(m.group(1))
    src = os.path.join(d, "res")
    if name not in main_aars or not os.path.isdir(src):
        continue
    dst = os.path.join(fixed, name)
    for dirpath, _, files in os.walk(src):
        for f in files:
            p = os.path.join(dirpath, f)
            q = os.path.join(dst, os.path.relpath(p, src))
            os.makedirs(os.path.dirname(q), exist_ok=True)
            data = open(p, "rb").read()
            if f.endswith(".xml"):
                text = data.decode("utf-8")
                text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                def strip(m):
                    return re.sub(r'<attr\s+(?:format="[^"]*"\s+)?(name="android:[^"]+")(?:\s+format="[^"]*")?', r'<attr \1', m.group(0))
                text = re.sub(r'<declare-styleable.*?</declare-styleable>', strip, text, flags=re.S)
                used.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', text))
                defined.update(re.findall(r'@\+id/([A-Za-z0-9_]+)', text))
                defined.update(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text))
                data = text.encode("utf-8")
            open(q, "wb").write(data)
    res_dirs.append(dst)

for p in glob.glob("src/main/res/**/*.xml", recursive=True):
    text = open(p, encoding="utf-8").read()
    defined.update(re.findall(r'@\+id/([A-Za-z0-9_]+)', text))
    defined.update(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text))
with open(os.path.join(ids_dir, "aapt_ids.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(used):
        f.write(f'  <item type="id" name="{i}"/>\n')
    f.write("</resources>\n")

gen = f"{t}/generated-sources/r"
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", "src/main/AndroidManifest.xml", "-I", framework, "-J", gen,
       "-F", f"{t}/resources.ap_", "-S", "src/main/res"]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["-S", os.path.dirname(ids_dir), "-A", "src/main/assets"]
if packages:
    cmd += ["--extra-packages", ":".join(packages)]
subprocess.run(cmd, check=True)

props = f"{t}/test-classes/com/android/tools"
os.makedirs(props, exist_ok=True)
with open(os.path.join(props, "test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={root}/src/main/AndroidManifest.xml\n"
            f"android_resource_apk={root}/{t}/resources.ap_\n"
            "android_custom_package=com.server.auditor.ssh.client\n")

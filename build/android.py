#!/usr/bin/env python3
"""The Android part of the Maven build (no Android SDK here, only Debian's aapt v1).

1. Copies src/main/java, less the files not compiled yet, to target/src.
2. Unpacks each AAR: its classes into target/classes (target/test-classes for test AARs),
   its res/ and R.txt into target/aar/<name>/.
3. Rewrites the libraries' aapt2 resources into what aapt v1 reads.
4. Runs aapt once over the app's res and every library's res: one id table,
   target/resources.ap_ and the app's R (ru.rallerel.gelios, ru.rallerel.gelios.pdf.viewer).
5. Writes each library's R class from its R.txt with the final ids (not for the
   packages whose R src/main/java holds: androidx.cardview, androidx.recyclerview).

usage: android.py <basedir> <framework-res.apk> <excluded files, whitespace-separated>
"""
import fnmatch
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE, FRAMEWORK = sys.argv[1], sys.argv[2]
EXCLUDE = (sys.argv[3] if len(sys.argv) > 3 else "").split()
TARGET = os.path.join(BASE, "target")
APP_PACKAGE = "ru.rallerel.gelios"
EXTRA_PACKAGES = ["ru.rallerel.gelios.pdf.viewer"]
OWN_R = {"androidx.cardview", "androidx.recyclerview"}
MAX_API = 29  # Debian's framework-res.apk


def copy_sources():
    src, dst = os.path.join(BASE, "src/main/java"), os.path.join(TARGET, "src")
    shutil.rmtree(dst, ignore_errors=True)
    for root, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), src)
            if any(fnmatch.fnmatch(rel, pattern) for pattern in EXCLUDE):
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(root, name), os.path.join(dst, rel))


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(TARGET, "aar", name)
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with zipfile.ZipFile(aar) as z:
        package = None
        for entry in z.namelist():
            if entry == "AndroidManifest.xml":
                package = re.search(rb'package="([^"]+)"', z.read(entry)).group(1).decode()
            elif entry == "R.txt" or (entry.startswith("res/") and not entry.endswith("/")):
                z.extract(entry, out)
            elif entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                jar = os.path.join(out, os.path.basename(entry))
                with open(jar, "wb") as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar) as j:
                    for member in j.namelist():
                        if member.startswith("META-INF/services/") and not member.endswith("/"):
                            os.makedirs(os.path.join(classes_dir, "META-INF/services"), exist_ok=True)
                            with open(os.path.join(classes_dir, member), "ab") as service:
                                service.write(j.read(member) + b"\n")
                        elif (member.endswith(".class") and not member.endswith("module-info.class")) \
                                or member.endswith(".kotlin_module"):
                            j.extract(member, classes_dir)
    return name, package, out


# aapt v1 reads resources written for aapt2 after these rewrites.
def api_of(folder):
    m = re.search(r"-v(\d+)(-|$)", folder)
    return int(m.group(1)) if m else 0


def inline_macros(text, macros):
    return re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)


def rewrite_values(text, macros):
    text = inline_macros(re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S), macros)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = text.replace('name="android:lStar"', 'name="lStar"')
    return text


def rewrite_xml(text, macros):
    text = inline_macros(text, macros)
    text = text.replace("android:lStar=", "app:lStar=")
    if "app:lStar=" in text and "xmlns:app=" not in text:
        text = re.sub(r"(<[A-Za-z][^\s>]*)", r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"', text, count=1)
    text = re.sub(r'"@id/', '"@+id/', text)
    return text


INLINE = re.compile(r'<aapt:attr name="([^"]+)">\s*(<([\w.:-]+)\b(?:[^>]*?/>|.*?</\3>))\s*</aapt:attr>', re.S)


def extract_inline_attrs(path, text, counter):
    """<aapt:attr name="android:drawable"><vector/></aapt:attr> -> a file of its own, named on the parent."""
    res_dir = os.path.dirname(os.path.dirname(path))
    base = os.path.splitext(os.path.basename(path))[0]
    while True:
        matches = list(INLINE.finditer(text))
        if not matches:
            return text
        m = matches[-1]  # innermost last, so that offsets before it stay valid
        counter[0] += 1
        name = "%s__inline_%d" % (base, counter[0])
        inner = m.group(2)
        if "xmlns:android" not in inner.split(">", 1)[0]:
            inner = re.sub(r"^<([\w.:-]+)", r'<\1 xmlns:android="http://schemas.android.com/apk/res/android"', inner)
        if "aapt:" in inner and "xmlns:aapt" not in inner.split(">", 1)[0]:
            inner = re.sub(r"^<([\w.:-]+)", r'<\1 xmlns:aapt="http://schemas.android.com/aapt"', inner)
        kind = "animator" if m.group(3) in ("objectAnimator", "animator", "set", "propertyValuesHolder") else "drawable"
        if m.group(3) in ("pathInterpolator",):
            kind = "interpolator"
        folder = os.path.join(res_dir, kind)
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, name + ".xml"), "w", encoding="utf-8") as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n' + inner)
        close = text.rfind(">", 0, m.start())  # end of the parent's start tag
        text = text[:close] + ' %s="@%s/%s"' % (m.group(1), kind, name) + text[close:m.start()] + text[m.end():]


def rewrite_resources(res):
    for folder in os.listdir(res):
        if api_of(folder) > MAX_API:
            shutil.rmtree(os.path.join(res, folder))
    macros = {}
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()):
            macros[m.group(1)] = m.group(2).strip()
    counter = [0]
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            new = rewrite_values(text, macros)
        else:
            new = extract_inline_attrs(path, rewrite_xml(text, macros), counter)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)
    return bool(macros)


def run_aapt(libraries):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols = os.path.join(TARGET, "r-symbols")
    os.makedirs(symbols, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", gen, "--output-text-symbols", symbols,
           "-F", os.path.join(TARGET, "resources.ap_"),
           "--extra-packages", ":".join(EXTRA_PACKAGES),
           "-S", os.path.join(BASE, "src/main/res")]
    for _, _, out in libraries:
        if os.path.isdir(os.path.join(out, "res")):
            cmd += ["-S", os.path.join(out, "res")]
    subprocess.run(cmd, check=True)
    return gen, os.path.join(symbols, "R.txt")


def library_r(gen, table, libraries):
    final = {}
    for line in open(table):
        kind, type_, name, value = line.rstrip("\n").split(" ", 3)
        final[(type_, name)] = (kind, value)
    done = {APP_PACKAGE} | set(EXTRA_PACKAGES) | OWN_R
    for _, package, out in libraries:
        r_txt = os.path.join(out, "R.txt")
        if package in done or not os.path.exists(r_txt):
            continue
        done.add(package)
        classes = {}
        for line in open(r_txt):
            parts = line.rstrip("\n").split(" ", 3)
            # android:lStar is a local attr here (the framework is API 29): same index, other name
            key = (parts[1], parts[2].replace("android_lStar", "lStar")) if len(parts) == 4 else None
            if key not in final:
                continue
            kind, value = final[key]
            java_type = "int[]" if kind == "int[]" else "int"
            classes.setdefault(parts[1], []).append(
                "        public static final %s %s = %s;" % (java_type, parts[2], value))
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for type_, fields in sorted(classes.items()):
                f.write("    public static final class %s {\n%s\n    }\n" % (type_, "\n".join(fields)))
            f.write("}\n")


def main():
    copy_sources()
    for classes in ("classes", "test-classes"):
        shutil.rmtree(os.path.join(TARGET, classes, "META-INF", "services"), ignore_errors=True)
    libraries = []
    for scope, classes in (("aars", "classes"), ("aars-test", "test-classes")):
        for aar in sorted(glob.glob(os.path.join(TARGET, scope, "*.aar"))):
            name, package, out = unpack(aar, os.path.join(TARGET, classes))
            if scope == "aars" and os.path.isdir(os.path.join(out, "res")):
                rewrite_resources(os.path.join(out, "res"))
            if scope == "aars":
                libraries.append((name, package, out))
    gen, table = run_aapt(libraries)
    library_r(gen, table, libraries)


if __name__ == "__main__":
    main()

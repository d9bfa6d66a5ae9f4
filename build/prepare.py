#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Copies src/main/java into target/src, less the files that out-of-build.txt names.
2. Unzips every AAR that Maven resolved (target/aars.txt) and puts its classes into target/classes.
3. Rewrites copies of the AARs' res/ into forms Debian's aapt (v1, API 29) accepts and runs aapt once:
   R classes for the app, its other own R packages and every AAR package (target/r), and the
   resource APK that Robolectric reads (target/resources.ap_).
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
# own R packages that the code imports besides the manifest package
OWN_R = ["com.calrato.wps", "com.library", "com.github.vallator.camera", "com.coder.zzq.smartshow.topbar"]
# framework attributes newer than API 29 that AAR resources name (ids from android-all's android.R$attr)
NEW_ATTRS = {"lStar": ("float", "0x01010647")}


def out_of_build():
    names = set()
    with open(os.path.join(ROOT, "out-of-build.txt")) as f:
        for line in f:
            line = line.split("#", 1)[0].strip()
            if line:
                names.add(line)
    return names


def copy_sources():
    src, dst = os.path.join(ROOT, "src/main/java"), os.path.join(T, "src")
    skip = out_of_build()
    shutil.rmtree(dst, ignore_errors=True)
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if rel in skip:
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))


def unpack_aars():
    with open(os.path.join(T, "aars.txt")) as f:
        aars = [p for p in f.read().strip().split(os.pathsep) if p]
    classes = os.path.join(T, "classes")
    os.makedirs(classes, exist_ok=True)
    out = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        d = os.path.join(T, "aar", name)
        if not os.path.exists(os.path.join(d, ".done")):
            shutil.rmtree(d, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
            fix_res(os.path.join(d, "res"))
            open(os.path.join(d, ".done"), "w").close()
        for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for e in z.namelist():
                        if e.endswith(".class") and not e.startswith("META-INF/"):
                            z.extract(e, classes)
                        elif e.startswith("META-INF/") and e.endswith(".kotlin_module"):
                            # Kotlin finds top-level functions (viewModelScope, ...) through these.
                            z.extract(e, classes)
        out.append(d)
    return out


def fix_res(res):
    if not os.path.isdir(res):
        return
    for q in os.listdir(res):
        m = re.search(r"-v(\d+)$", q)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, q))
    macros = {}
    for f in glob.glob(os.path.join(res, "values*", "*.xml")):
        for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[n] = v.strip()
    for f in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(f, encoding="utf-8").read()
        new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], new)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', new)
        new = re.sub(r'<attr (format="[^"]*" )?(name="android:[^"]+")( format="[^"]*")?', r"<attr \2", new)
        if os.path.basename(os.path.dirname(f)).startswith("layout"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(f, "w", encoding="utf-8").write(new)


def extra_attrs_apk():
    d = os.path.join(T, "android-attrs")
    apk = os.path.join(d, "attrs.apk")
    if os.path.exists(apk):
        return apk
    os.makedirs(os.path.join(d, "res/values"), exist_ok=True)
    body = "".join('<attr name="%s" format="%s"/><public type="attr" name="%s" id="%s"/>' % (n, fm, n, i)
                   for n, (fm, i) in NEW_ATTRS.items())
    open(os.path.join(d, "res/values/attrs.xml"), "w").write("<resources>%s</resources>" % body)
    open(os.path.join(d, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"),
                    "-S", os.path.join(d, "res"), "-F", apk], check=True)
    return apk


def manifest_package(aar_dir):
    m = re.search(r'package="([^"]+)"', open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8").read())
    return m.group(1)


def run_aapt(aar_dirs):
    res_dirs = [os.path.join(d, "res") for d in aar_dirs if os.path.isdir(os.path.join(d, "res"))]
    packages = OWN_R + sorted({manifest_package(d) for d in aar_dirs})
    inputs = [MANIFEST, os.path.join(ROOT, "build/prepare.py")]
    for d in [APP_RES] + res_dirs:
        for p, _, fs in os.walk(d):
            inputs += [os.path.join(p, f) for f in fs]
    stamp = hashlib.sha1("\n".join("%s %s" % (p, os.path.getmtime(p)) for p in sorted(inputs)).encode()).hexdigest()
    stamp_file = os.path.join(T, "aapt.stamp")
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp:
        return
    rdir = os.path.join(T, "r")
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-S", APP_RES]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-I", extra_attrs_apk(), "-J", rdir, "--extra-packages", ":".join(packages),
            "-F", os.path.join(T, "resources.ap_")]
    r = subprocess.run(cmd, capture_output=True, text=True)
    errors = [l for l in r.stderr.splitlines() if "ResourceType" not in l]
    if r.returncode:
        sys.exit("aapt failed:\n" + "\n".join(errors))
    for p, _, fs in os.walk(rdir):
        for f in fs:
            path = os.path.join(p, f)
            text = re.sub(r"/\*\*.*?\*/\s*", "", open(path, encoding="utf-8").read(), flags=re.S)
            open(path, "w", encoding="utf-8").write(text)
    open(stamp_file, "w").write(stamp)


def test_config():
    d = os.path.join(T, "test-classes/com/android/tools")
    os.makedirs(d, exist_ok=True)
    assets = os.path.join(ROOT, "src/main/assets")
    if not os.path.isdir(assets):
        assets = os.path.join(T, "assets")
        os.makedirs(assets, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\n"
                "android_custom_package=com.calrato.logistics.driver\n"
                % (MANIFEST, assets, os.path.join(T, "resources.ap_")))


if __name__ == "__main__":
    copy_sources()
    run_aapt(unpack_aars())
    test_config()

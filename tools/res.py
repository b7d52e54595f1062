#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt (Android 10) and writes the R classes.

Run by the build (generate-sources) with the project's root as argument, after the AARs are unpacked
into target/aar/<group>.<artifact>-<version>/. It
1. copies each AAR's res/ to target/res-libs/<name>/ with the rewrites that aapt v1 needs
   (id tags, android:lStar, macros, API 31 system colours, fraction dimens, forward @id references);
2. runs one aapt package over src/main/res (first, it wins) and the libraries' res, writing the app's R
   (for com.belrobex.tv and the extra packages below), R.txt and target/resources.ap_;
3. writes an R class for each library with an R.txt, its values looked up by type and name in the
   app's R.txt, the styleable arrays rebuilt from the looked-up attribute ids and sorted;
4. writes com/android/tools/test_config.properties so that Robolectric reads this manifest and table.
"""
import os, re, shutil, subprocess, sys

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
TARGET = os.path.join(ROOT, "target")
AAR = os.path.join(TARGET, "aar")
LIBRES = os.path.join(TARGET, "res-libs")
RSRC = os.path.join(TARGET, "generated-sources", "r")
APP_PACKAGE = "com.belrobex.tv"
# Packages of the first commit whose code imports an R of its own: they share the app's table.
EXTRA_PACKAGES = ["com.belrobex.tv.recordingplayer", "com.zoho.media", "com.zoho.media.picker"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def read(p):
    with open(p, encoding="utf-8") as f:
        return f.read()


def write(p, s):
    os.makedirs(os.path.dirname(p), exist_ok=True)
    with open(p, "w", encoding="utf-8") as f:
        f.write(s)


def expand_macros(res_dir):
    macros = {}
    for top, _, names in os.walk(res_dir):
        if os.path.basename(top).startswith("values"):
            for n in names:
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', read(os.path.join(top, n))):
                    macros[m.group(1)] = m.group(2).strip()
    return macros


def fix_text(text, macros, is_values, is_layout):
    text = re.sub(r"<id name=", '<item type="id" name=', text)
    # android:lStar is API 31: aapt v1 does not know it (gen_library_r puts the index back)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    if macros:
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r"[@?]android:(color|attr)/system_\w+", "#ff808080", text)
    if is_values:
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'<attr format="[^"]+" (name="android:[^"]+")', r"<attr \1", text)
        text = re.sub(r'(<attr name="android:[^"]+") format="[^"]+"', r"\1", text)
    if is_layout:
        text = re.sub(r'"@id/', '"@+id/', text)
    return text


def copy_library_res(name):
    src = os.path.join(AAR, name, "res")
    dst = os.path.join(LIBRES, name)
    macros = expand_macros(src)
    for top, _, names in os.walk(src):
        folder = os.path.basename(top)
        for n in names:
            s = os.path.join(top, n)
            d = os.path.join(dst, os.path.relpath(s, src))
            if n.endswith(".xml"):
                write(d, fix_text(read(s), macros, folder.startswith("values"), not folder.startswith("values")))
            else:
                os.makedirs(os.path.dirname(d), exist_ok=True)
                shutil.copyfile(s, d)
    return dst


def parse_rtxt(path):
    """(type, name) -> value for ints; styleable name -> (ids, [(index, child)]) in file order."""
    ints, arrays, current = {}, {}, None
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        kind, typ, name, value = parts
        if kind == "int[]":
            current = name
            arrays[name] = ([v.strip() for v in value.strip().strip("{}").split(",") if v.strip()], [])
        elif typ == "styleable" and current and name.startswith(current + "_"):
            arrays[current][1].append((int(value), name[len(current) + 1:]))
        else:
            ints[(typ, name)] = value.strip()
    return ints, arrays


def gen_library_r(pkg, lib_rtxt, app_ints):
    lib_ints, lib_arrays = parse_rtxt(lib_rtxt)
    by_type, missing = {}, []
    for (typ, name), value in lib_ints.items():
        if (typ, name) in app_ints:
            by_type.setdefault(typ, []).append("    public static int %s = %s;" % (name, app_ints[(typ, name)]))
        else:
            missing.append("%s/%s" % (typ, name))
    styleables = []
    for sname, (ids, children) in lib_arrays.items():
        resolved = []
        for idx, child in children:
            orig = ids[idx] if idx < len(ids) else "0"
            if int(orig, 16) >> 24 == 0x01:
                resolved.append((int(orig, 16), child))
            elif ("attr", child) in app_ints:
                resolved.append((int(app_ints[("attr", child)], 16), child))
            else:
                missing.append("styleable/%s_%s" % (sname, child))
        resolved.sort()
        styleables.append("    public static int[] %s = { %s };" % (sname, ", ".join("0x%08x" % i for i, _ in resolved)))
        for i, (_, child) in enumerate(resolved):
            styleables.append("    public static int %s_%s = %d;" % (sname, child, i))
    out = ["package %s;" % pkg, "", "public final class R {"]
    for typ in sorted(by_type):
        out += ["  public static final class %s {" % typ] + sorted(by_type[typ]) + ["  }"]
    if styleables:
        out += ["  public static final class styleable {"] + styleables + ["  }"]
    out.append("}")
    write(os.path.join(RSRC, pkg.replace(".", "/"), "R.java"), "\n".join(out) + "\n")
    return missing


def main():
    shutil.rmtree(LIBRES, ignore_errors=True)
    shutil.rmtree(RSRC, ignore_errors=True)
    os.makedirs(RSRC)
    libs = []
    for name in sorted(os.listdir(AAR)) if os.path.isdir(AAR) else []:
        manifest = os.path.join(AAR, name, "AndroidManifest.xml")
        pkg = re.search(r'package="([^"]+)"', read(manifest)) if os.path.exists(manifest) else None
        res = os.path.join(AAR, name, "res")
        has_res = os.path.isdir(res) and any(os.scandir(res))
        libs.append((name, pkg.group(1) if pkg else None, copy_library_res(name) if has_res else None))
    aapt_dir = os.path.join(TARGET, "aapt")
    os.makedirs(aapt_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", RSRC, "--output-text-symbols", aapt_dir,
           "-F", os.path.join(TARGET, "resources.ap_"), "--extra-packages", ":".join(EXTRA_PACKAGES),
           "-S", os.path.join(ROOT, "src/main/res")]
    for _, _, res in libs:
        if res:
            cmd += ["-S", res]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)
    app_ints, _ = parse_rtxt(os.path.join(aapt_dir, "R.txt"))
    done = {APP_PACKAGE} | set(EXTRA_PACKAGES)
    for name, pkg, _ in libs:
        rtxt = os.path.join(AAR, name, "R.txt")
        if pkg and pkg not in done and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            done.add(pkg)
            missing = gen_library_r(pkg, rtxt, app_ints)
            if missing and os.environ.get("RES_VERBOSE"):
                print("%s: %d symbols not in the table: %s" % (pkg, len(missing), " ".join(missing[:8])))
    write(os.path.join(TARGET, "classes/com/android/tools/test_config.properties"), "\n".join([
        "android_merged_manifest=" + os.path.join(ROOT, "src/main/AndroidManifest.xml"),
        "android_merged_resources=" + os.path.join(ROOT, "src/main/res"),
        "android_merged_assets=" + assets,
        "android_resource_apk=" + os.path.join(TARGET, "resources.ap_"),
        "android_custom_package=" + APP_PACKAGE, ""]))


if __name__ == "__main__":
    main()

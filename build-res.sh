#!/bin/bash
# Runs from Maven (argument: the build directory, target/ by default) (generate-sources) after maven-dependency-plugin copied every AAR to target/aar/.
# 1) AAR classes.jar (+ libs/*.jar) -> target/classes, so javac and the tests see them
# 2) aapt: app + AAR res -> target/resources.ap_ and R.java for the app and every AAR package
# 3) com/android/tools/test_config.properties for Robolectric (binary resources mode; 4.18.1 reads only these 3 keys)
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-$PWD/target} GEN=${1:-$PWD/target}/generated-sources/r
rm -rf "$GEN" "$T/assets"; mkdir -p "$GEN" "$T/classes" "$T/assets" "$T/test-classes/com/android/tools"
RES=() PKGS=()
for a in "$T"/aar/*.aar; do
  d="${a%.aar}/"
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    # aapt v1 can't read two things newer AAR values.xml files use: <id name="x"/> (wants <item type="id" .../>)
    # and a format= on an android: attr inside <declare-styleable> ("Attribute android:alpha has already been defined")
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # ...and forward references to ids declared later in the same layout: make every @id/ an @+id/
    find "$d" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  rm -f "$T/classes/module-info.class"
  [ -d "$d"res ] && RES+=(-S "${d}res")
  [ -d "$d"assets ] && cp -r "$d"assets/. "$T/assets/"
  PKGS+=("$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)")
done
# zxing-android-embedded 3.5.0 (the last with IntentIntegrator.QR_CODE_TYPES) is built on the support library:
# map its support names onto androidx in the class files' constant pools, as Android's Jetifier does
python3 - "$T/classes" <<'PY'
import os, struct, sys
M = {b"android/support/v4/app/Fragment": b"androidx/fragment/app/Fragment", b"android/support/v4/content/ContextCompat": b"androidx/core/content/ContextCompat",
     b"android/support/v4/app/ActivityCompat": b"androidx/core/app/ActivityCompat", b"android/support/annotation/": b"androidx/annotation/"}
for d in ("com/google/zxing/integration", "com/journeyapps"):
  for root, _, names in os.walk(os.path.join(sys.argv[1], d)):
    for n in names:
      f = os.path.join(root, n); b = open(f, "rb").read()
      if not n.endswith(".class") or b"android/support/" not in b: continue
      out, i, k, count = bytearray(b[:10]), 10, 1, struct.unpack(">H", b[8:10])[0]
      while k < count:
        t = b[i]
        if t == 1:
          ln = struct.unpack(">H", b[i+1:i+3])[0]; v = b[i+3:i+3+ln]
          for a, r in M.items(): v = v.replace(a, r)
          out += bytes([1]) + struct.pack(">H", len(v)) + v; i += 3 + ln
        else:
          ln = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 15: 4}.get(t, 5)
          out += b[i:i+ln]; i += ln; k += t in (5, 6)
        k += 1
      open(f, "wb").write(bytes(out + b[i:]))
PY
cp -r src/main/assets/. "$T/assets/" 2>/dev/null || true   # the app's own assets (fonts)
APP_PKG=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A "$T/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
rm -f "$T"/aar/*.aar   # next build re-copies exactly the current set (stale versions then drop out)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

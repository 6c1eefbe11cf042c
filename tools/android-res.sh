#!/usr/bin/env bash
# Android resource/AAR step, run by exec-maven-plugin in generate-sources (see pom.xml):
#   android-res.sh <basedir> <build dir> <framework-res.apk>
# Inputs: target/android/aars-main.txt and aars-test.txt, written just before by
# maven-dependency-plugin:list (absolute paths of the resolved .aar files, in Maven's order).
# Needs Debian's aapt + android-framework-res, and unzip.
#  1. unzip each AAR under target/android/aar/NNN-name
#  2. rewrite the few aapt2-only constructs in AAR resources that aapt v1 rejects
#  3. aapt: the app's R.java + R.txt and the resource APK target/android/app.ap_ that
#     Robolectric loads (test_config.properties); then an R class for every AAR package,
#     holding the AAR's own R.txt names with the app's final ids (what the Android Gradle
#     plugin does; aapt's --extra-packages would copy the whole R into every package)
#  4. put each AAR's classes.jar (+ libs/*.jar) on the class path: main AARs into
#     target/classes, test-only AARs (androidx.test:monitor...) into target/test-classes
set -euo pipefail
base=$1 target=$2 fw=$3
out=$target/android
aapt=${AAPT:-aapt}
command -v "$aapt" >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found (apt-get install unzip)" >&2; exit 1; }
[ -f "$fw" ] || { echo "android-res.sh: $fw not found (apt-get install android-framework-res)" >&2; exit 1; }

manifest=$base/src/main/AndroidManifest.xml
res=$base/src/main/res
assets=$base/src/main/assets
aars() { sed -n 's#^ *[^ ]*:\(/[^:]*\.aar\).*#\1#p' "$1"; }

# Up to date? (same AAR lists, same script, no newer app resources)
fp=$( { cat "$out/aars-main.txt" "$out/aars-test.txt" "$0"; echo "$fw"; } | md5sum | cut -d' ' -f1)
stamp=$out/.stamp
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$fp" ] && [ -f "$out/app.ap_" ] && [ -d "$target/classes" ] &&
   [ -z "$(find "$manifest" "$res" $( [ -d "$assets" ] && echo "$assets" ) -newer "$stamp" -print -quit)" ]; then
  exit 0
fi

# Forget what the previous run extracted (AAR versions may have changed)
for dir in classes test-classes; do
  [ -f "$out/extracted-$dir.txt" ] && (cd "$target/$dir" 2>/dev/null && xargs -d '\n' rm -f < "$out/extracted-$dir.txt")
  rm -f "$out/extracted-$dir.txt"
done
rm -rf "$out/aar" "$out/gen" "$stamp"
mkdir -p "$out/aar" "$out/gen" "$target/classes" "$target/test-classes"

res_args=() n=0
declare -A lib_rtxt=()
unpack() { # <list file> <class dir name> <compile resources: yes|no>
  local f d pkg j
  for f in $(aars "$1"); do
    n=$((n + 1))
    d=$out/aar/$(printf '%03d' $n)-$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      unzip -qo "$j" -d "$target/$2"
      unzip -Z1 "$j" | grep -v '/$' >> "$out/extracted-$2.txt"
    done
    [ "$3" = yes ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then lib_rtxt[$pkg]+="$d/R.txt "; fi
    if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  done
  rm -f "$target/$2/META-INF/MANIFEST.MF" "$target/$2/module-info.class"
  return 0
}
unpack "$out/aars-main.txt" classes yes
unpack "$out/aars-test.txt" test-classes no

# aapt v1 vs resources built by aapt2:
#  - <id name="x"/> is aapt2-only                 -> <item type="id" name="x"/>
#  - <attr name="android:foo" format="..."/> in a <declare-styleable> ("already defined") -> drop format
#  - "@id/x" forward references in layouts        -> "@+id/x"
#  - res/*-v30..v99 dirs use framework attributes newer than API 29 (e.g. core-splashscreen's values-v31): drop them
find "$out/aar" -type d -regex '.*/res/[^/]*-v\(3[0-9]\|[4-9][0-9]\)' -prune -exec rm -rf {} +
find "$out/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
find "$out/aar" -path '*/res/*' -name '*.xml' ! -path '*/res/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

asset_args=()
if [ -d "$assets" ]; then asset_args=(-A "$assets"); fi
"$aapt" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$fw" -S "$res" "${res_args[@]}" "${asset_args[@]}" \
  -J "$out/gen" --output-text-symbols "$out" -F "$out/app.ap_"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
for pkg in "${!lib_rtxt[@]}"; do
  [ "$pkg" = "$app_pkg" ] && continue
  mkdir -p "$out/gen/${pkg//.//}"
  # R.txt lines: "int <type> <name> <id>" and "int[] styleable <name> { <ids> }"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; arr[k] = ($1 == "int[]"); next }
    { k = $2 " " $3
      if (!(k in val) || (k in seen)) next
      seen[k] = 1
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final int" (arr[k] ? "[] " : " ") $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }' "$out/R.txt" ${lib_rtxt[$pkg]} > "$out/gen/${pkg//.//}/R.java"
done
echo "$fp" > "$stamp"

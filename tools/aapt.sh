#!/usr/bin/env bash
# Run by the pom at generate-sources, after Maven has copied the AARs to target/aars/main and
# target/aars/test. Opens each AAR, puts its classes on the class path (main AARs in
# target/classes, test-only ones in target/test-classpath), compiles the app's resources with
# the main AARs' through Debian's aapt (R classes and target/resources.ap_), and writes the
# test_config.properties through which Robolectric finds them.
# Usage: tools/aapt.sh FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/test-classpath"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classpath/com/android/tools"

# The app's res comes first and wins; the AARs follow in sorted order, so that appcompat-v7's
# res stands before support-compat's, which defines some of the same values.
res=(-S src/main/res)
packages=()
for aar in $(cd "$t/aars" && find . -name '*.aar' | sort); do
    dir=$t/aar/${aar%.aar}
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$t/aars/$aar")
    classes=$t/classes
    case $aar in ./test/*) classes=$t/test-classpath ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$classes" && jar xf "$jar"); fi
    done
    case $aar in ./test/*) continue ;; esac
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    # A library whose R.txt lists resources needs an R class of its own package.
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classpath/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.jalterix.nursingdosingcalculator
PROPS

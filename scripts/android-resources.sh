#!/usr/bin/env bash
# Does what Android's Gradle build would before compiling: puts the AARs' classes on the class path,
# makes R and the resource table with Debian's aapt, and writes Robolectric's test config.
# Run by Maven (exec-maven-plugin) with the build folder as its argument.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-extracted
classes=$target/classes
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$classes" "$gen"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 does not take <id name="x"/>
        find "$dir/res" -path '*/values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
# Left in, these make surefire use the module path
rm -rf "$classes/module-info.class" "$classes/META-INF/versions" "$classes/META-INF/MANIFEST.MF"

# The framework aapt knows is API 29; androidx.core uses android:attr/lStar (API 31)
extra=$target/android-extra
mkdir -p "$extra/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$extra/AndroidManifest.xml"
cat > "$extra/res/values/public.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$extra/AndroidManifest.xml" -S "$extra/res" -F "$extra/android-extra.apk" 2>/dev/null

extra_packages=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
# aapt warns of lStar lying beyond the framework's attributes, as expected
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" -I "$extra/android-extra.apk" \
    -J "$gen" --extra-packages "$extra_packages" -F "$target/resources.ap_" \
    2> >(grep -v 'beyond type entryCount' >&2)

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_custom_package=br.com.talrotix.app
android_merged_manifest=$root/src/main/AndroidManifest.xml
PROPS

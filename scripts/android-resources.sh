#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (target/test-aars for the tests), puts their
# classes on the class path, and runs Debian's aapt over the app's resources and theirs: R.java for
# the app and every package whose R the code imports, and target/resources.ap_ for Robolectric;
# then lists the sources to compile in target/sources.txt.
# usage: android-resources.sh TARGET_DIR PACKAGE:PACKAGE:... [EXCLUDE_LIST_DIR]
set -euo pipefail
target=$1
packages=$2
root=$(cd "$(dirname "$0")/.." && pwd)
excluded_dir=${3:-$root/build/excluded}
framework=/usr/share/android-framework-res/framework-res.apk

unpack() {  # unpack AAR_DIR CLASSES_DIR
  local name dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      # Android 10's aapt knows no <id name=".."/> shorthand, no new format for an android: attribute
      # and no @id that a later line of the layout declares.
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}

unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

args=()
extra=$packages
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then extra="$extra:$pkg"; fi
done

assets=()
if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  "${assets[@]}" --extra-packages "$extra" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# The sources to compile: every Java file of src/main/java and stubs/ but those that an exclude list names.
cat "$excluded_dir"/*.txt 2>/dev/null | sed -e 's/#.*//' -e 's/[[:space:]]*$//' | grep -v '^$' | sort -u > "$target/excluded.txt" || true
(cd "$root" && find src/main/java $([ -d "$root/stubs" ] && echo stubs) -name '*.java' 2>/dev/null | LC_ALL=C sort) \
  | LC_ALL=C comm -23 - <(LC_ALL=C sort "$target/excluded.txt") | sed "s#^#$root/#" > "$target/sources.txt"
find "$target/generated-sources/r" -name '*.java' >> "$target/sources.txt"

config=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$config")"
cat > "$config" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.xk.qreader
PROPS

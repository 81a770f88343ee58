#!/bin/bash
# Unpacks each AAR: its classes (and any jar it bundles) into this module's classes, its resources beside it for aapt.
set -e
cd target
mkdir -p classes
# The Adyen 3.x AARs refer to the old support library: rewrite them to AndroidX once, before they are unpacked.
jet=()
for aar in aar/com.adyen*.aar; do [ -d "${aar%.aar}" ] || jet+=("$aar" "$aar.jetified"); done
if [ ${#jet[@]} -gt 0 ]; then
  java -cp "$(cat jetifier.cp)" ../Jetify.java "${jet[@]}"
  for ((i = 1; i < ${#jet[@]}; i += 2)); do mv "${jet[i]}" "${jet[i-1]}"; done
fi
for aar in aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    (mkdir -p "$d" && cd "$d" && jar xf ../$(basename $aar))
    # aapt v1 reads no <id name=".."/> nor a format on a platform attribute in newer AARs' values.
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[a-z|]*" name="android:|<attr name="android:|g' {} +
    # nor a forward @id reference in a layout.
    find "$d" -path '*/res/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd classes && jar xf "../$j")
  done
done
# Keep the .kotlin_module files: kotlinc finds the AARs' top-level functions (viewModels, bundleOf ...) through them.
find classes/META-INF -type f ! -name '*.kotlin_module' -delete 2>/dev/null || true

#!/usr/bin/env bash
# Makes R (for com.zj.mobile.chat, the packages that import it under other names, and each AAR)
# and the binary resource table that Robolectric reads, with Debian's aapt.
set -euo pipefail
main=$1; aars=$2; target=$3
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$target/test-config/com/android/tools"
args=(); pkgs=com.dorvonor.gdmobileimoa:com.lantavel.demo:custom
for dir in "$aars"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs=$pkgs:$pkg
done
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m -J "$gen" -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" "${assets[@]}" \
  --auto-add-overlay -I "$framework" --custom-package com.zj.mobile.chat --extra-packages "$pkgs" \
  -F "$target/resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_custom_package=com.zj.mobile.chat
PROPS

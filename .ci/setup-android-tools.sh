#!/usr/bin/env bash
# Installs the tools outside Maven that the build needs: Debian's aapt (makes R and the resource
# package), android-framework-res (the framework-res.apk aapt links against) and unzip (AARs).
set -euo pipefail
if command -v aapt >/dev/null && command -v unzip >/dev/null \
	&& [ -f /usr/share/android-framework-res/framework-res.apk ]; then
	exit 0
fi
SUDO=""
[ "$(id -u)" -eq 0 ] || SUDO=sudo
$SUDO apt-get update -qq
DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res unzip >/dev/null

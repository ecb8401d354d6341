#!/bin/sh
# Installs Debian's aapt, the framework resources it compiles against, and unzip, when missing.
if command -v aapt >/dev/null && command -v unzip >/dev/null \
    && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
SUDO=""
[ "$(id -u)" = 0 ] || SUDO=sudo
$SUDO apt-get update -q
DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q aapt android-framework-res unzip

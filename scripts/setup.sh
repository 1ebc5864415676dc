#!/usr/bin/env bash
# One-time machine setup for the Maven build (idempotent; run as root or with sudo):
#   1. Debian's aapt + framework-res.apk (Android 10 / API 29 resources) for scripts/android-prepare.sh,
#   2. Node.js and the stand-in server's npm packages (stubs/server),
#   3. build-tools/ into the local Maven repository: local.buildtools:aar-maven-plugin (AAR classes on
#      the class path) and local.buildtools:kotlin-android-extensions-maven (synthetic views for kotlinc).
set -euo pipefail
cd "$(dirname "$0")/.."

need=()
command -v aapt >/dev/null || need+=(aapt)
command -v npm >/dev/null || need+=(nodejs npm)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
if [ ${#need[@]} -gt 0 ]; then
  SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo
  $SUDO apt-get update -q
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q --no-install-recommends "${need[@]}"
fi

(cd stubs/server && npm ci --no-audit --no-fund --loglevel=error)
mvn -B -q ${MAVEN_ARGS:-} -f build-tools/pom.xml install
echo "setup: aapt $(aapt version 2>&1 | head -n1); build-tools installed"

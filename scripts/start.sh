#!/usr/bin/env bash
# Starts the app as a person would see it: the stand-in server, then the manifest's launcher under
# Robolectric (test class AppStart), following the start path; the screen it reaches is written to
# target/screen.txt (its visible text) and target/screen.png. Run scripts/setup.sh once before.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
cat target/screen.txt
echo "screen: target/screen.png"

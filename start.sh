#!/bin/sh
# Starts the program from the build in target/app (run "mvn -B package" first). The workspace with
# the settings is ~/.evtetec unless EVTETEC_DATA names another folder.
cd "$(dirname "$0")"
ALSA_CONFIG_PATH="$PWD/stubs/asound.conf" exec java -Dosgi.noShutdown=false -Dosgi.compatibility.bootdelegation=true \
  -jar target/app/plugins/org.mod4j.org.eclipse.osgi.jar -configuration "file:$PWD/target/app/configuration/" \
  -data "${EVTETEC_DATA:-$HOME/.evtetec}" -consoleLog -clean "$@"

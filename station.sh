#!/usr/bin/env bash
# Starts the local Icecast station (Debian's icecast2, its default passwords) if it isn't running,
# feeds its /myradio mount from a source and sets the title: bash station.sh ["title"]
set -e
ICECAST=http://127.0.0.1:8000
up() { curl -s "$ICECAST/status-json.xsl" | grep -q "$1"; }
up icestats || /etc/init.d/icecast2 start
if ! up /myradio; then
  nohup curl -s -T - --limit-rate 40k -H 'Content-Type: audio/mpeg' -u source:hackme \
    "$ICECAST/myradio" < /dev/zero > /dev/null 2>&1 &
fi
for i in $(seq 20); do up /myradio && break; sleep 0.5; done
curl -sf -G -u admin:hackme -d mount=/myradio -d mode=updinfo --data-urlencode "song=${1:-MyRadio test title}" \
  "$ICECAST/admin/metadata" > /dev/null

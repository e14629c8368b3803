#!/usr/bin/env bash
# Stops the stand-in servers started by start.sh.
set -uo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="${PAD_RUN_DIR:-$HERE/run}"
PGBIN="${PGBIN:-/usr/lib/postgresql/15/bin}"
PGDATA="$(readlink -f "$RUN/pg")/data"

if [ -s "$RUN/parse.pid" ]; then
  pid="$(cat "$RUN/parse.pid")"
  if kill -0 "$pid" 2>/dev/null; then
    kill "$pid"
    for _ in $(seq 1 100); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
  fi
  rm -f "$RUN/parse.pid"
fi
if [ -s "$PGDATA/postmaster.pid" ]; then
  if [ "$(id -u)" = 0 ]; then
    runuser -u postgres -- "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null
  else
    "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null
  fi
fi
if [ "${1:-}" = "--wipe" ]; then
  rm -rf "$(readlink -f "$RUN/pg")" "$RUN"
fi
echo stopped

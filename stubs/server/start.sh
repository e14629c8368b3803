#!/usr/bin/env bash
# Stand-in servers for the app: starts PostgreSQL 15 and parse-server (with the push and GIPHY stand-ins, server.js).
# Data lives in $PAD_RUN_DIR (default: ./run next to this script); stop with ./stop.sh.
set -euo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="${PAD_RUN_DIR:-$HERE/run}"
PGBIN="${PGBIN:-/usr/lib/postgresql/15/bin}"
PGPORT="${PGPORT:-54329}"
PARSE_PORT="${PARSE_PORT:-1337}"
mkdir -p "$RUN"
if [ "$(id -u)" = 0 ] && [ ! -e "$RUN/pg" ] && ! runuser -u postgres -- test -x "$RUN"; then
  # postgres can't reach a checkout inside a closed folder (such as /root): its data goes to /tmp
  ln -s "$(mktemp -d /tmp/pad-pg.XXXXXX)" "$RUN/pg"
fi
mkdir -p "$RUN/pg"
PGDIR="$(readlink -f "$RUN/pg")"
PGDATA="$PGDIR/data"
if [ "$(id -u)" = 0 ]; then
  # initdb/postgres refuse to run as root
  chown postgres:postgres "$PGDIR"
  as_pg() { runuser -u postgres -- "$@"; }
else
  as_pg() { "$@"; }
fi

if [ ! -s "$PGDATA/PG_VERSION" ]; then
  as_pg "$PGBIN/initdb" -D "$PGDATA" -U postgres -A trust -E UTF8 --locale=C.UTF-8 >"$PGDIR/initdb.log"
fi
if ! as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
  as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -l "$PGDIR/postgres.log" -w -t 60 \
    -o "-c listen_addresses=127.0.0.1 -p $PGPORT -k $PGDIR -c fsync=off -c synchronous_commit=off -c full_page_writes=off" \
    start >/dev/null
fi
if ! "$PGBIN/psql" -h 127.0.0.1 -p "$PGPORT" -U postgres -tAc "select 1 from pg_database where datname='pad'" | grep -q 1; then
  "$PGBIN/createdb" -h 127.0.0.1 -p "$PGPORT" -U postgres pad
fi

if [ -s "$RUN/parse.pid" ] && kill -0 "$(cat "$RUN/parse.pid")" 2>/dev/null; then
  echo "parse-server already running (pid $(cat "$RUN/parse.pid"))"
  exit 0
fi
if [ ! -d "$HERE/node_modules/parse-server" ]; then
  (cd "$HERE" && npm ci --no-audit --no-fund)
fi
PAD_RUN_DIR="$RUN" PARSE_PORT="$PARSE_PORT" \
  DATABASE_URI="${DATABASE_URI:-postgres://postgres@127.0.0.1:$PGPORT/pad}" \
  nohup node "$HERE/server.js" >"$RUN/parse.log" 2>&1 </dev/null &
echo $! >"$RUN/parse.pid"

for _ in $(seq 1 300); do
  if curl -fsS "http://127.0.0.1:$PARSE_PORT/parse/health" 2>/dev/null | grep -q '"ok"'; then
    echo "parse-server up at http://127.0.0.1:$PARSE_PORT/parse (pid $(cat "$RUN/parse.pid"))"
    exit 0
  fi
  if ! kill -0 "$(cat "$RUN/parse.pid")" 2>/dev/null; then
    echo "parse-server exited; log:" >&2; cat "$RUN/parse.log" >&2; exit 1
  fi
  sleep 0.1
done
echo "parse-server did not become healthy in 30 s; log:" >&2; cat "$RUN/parse.log" >&2; exit 1

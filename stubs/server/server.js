'use strict';
// Stand-in servers for the app (not the real hosted services): the real parse-server on
// PostgreSQL with files on local disk, client push allowed (like the hosted Parse "client push
// enabled"), a push stand-in that records every push it is asked to send, and a GIPHY stand-in
// whose "random" endpoint answers from a small catalogue of placeholder GIFs it serves itself.
const fs = require('fs');
const path = require('path');

const HOST = '127.0.0.1';
const PORT = Number(process.env.PARSE_PORT || 1337);
const MOUNT = '/parse';
const APP_ID = process.env.PARSE_APP_ID || 'pad-test-app';
const CLIENT_KEY = process.env.PARSE_CLIENT_KEY || 'pad-test-client-key';
const MASTER_KEY = process.env.PARSE_MASTER_KEY || 'pad-test-master-key';
const DATABASE_URI =
  process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:54329/pad';
const RUN_DIR = path.resolve(process.env.PAD_RUN_DIR || path.join(__dirname, 'run'));
const PUSH_LOG = path.resolve(process.env.PUSH_LOG || path.join(RUN_DIR, 'pushes.jsonl'));
const SERVER_URL = `http://${HOST}:${PORT}${MOUNT}`;

// parse-server writes ./logs as soon as it is loaded, and FSFilesAdapter stores
// files under ./files: run both inside RUN_DIR.
fs.mkdirSync(RUN_DIR, { recursive: true });
process.chdir(RUN_DIR);

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const GIFS = [
  { file: 'funny.gif', tags: ['funny', 'lol', 'laugh'] },
  { file: 'cats.gif', tags: ['cats', 'cat', 'kitten'] },
  { file: 'dogs.gif', tags: ['dogs', 'dog', 'puppy'] },
];

const pointerId = (p) => (p && typeof p === 'object' ? p.objectId : p) || null;

// Push stand-in: parse-server calls send(data, installations) once per batch
// of matching installations (only those with a deviceToken, see beforeSave below).
const recordingPushAdapter = {
  getValidPushTypes() {
    return ['android', 'ios'];
  },
  async send(data, installations) {
    const record = {
      at: new Date().toISOString(),
      data,
      installations: installations.map((i) => ({
        objectId: i.objectId,
        installationId: i.installationId,
        deviceType: i.deviceType,
        user: pointerId(i.user),
      })),
    };
    fs.appendFileSync(PUSH_LOG, JSON.stringify(record) + '\n');
    return installations.map((i) => ({
      transmitted: true,
      device: { deviceType: i.deviceType || 'android', deviceToken: i.deviceToken },
    }));
  },
};

async function main() {
  const parseServer = new ParseServer({
    appId: APP_ID,
    clientKey: CLIENT_KEY,
    masterKey: MASTER_KEY,
    databaseURI: DATABASE_URI,
    serverURL: SERVER_URL,
    publicServerURL: SERVER_URL,
    // Hosted Parse created classes on first save from a client.
    allowClientClassCreation: true,
    // Automatic users are anonymous users: let them (and anyone with the client key) upload.
    fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
    filesAdapter: new FSFilesAdapter(),
    push: { adapter: recordingPushAdapter },
    cloud: (Parse) => {
      // parse-server only pushes to installations that have a deviceToken; an
      // Android client without FCM has none, so give it a stand-in token.
      Parse.Cloud.beforeSave(Parse.Installation, (req) => {
        if (!req.object.get('deviceToken')) {
          req.object.set('deviceToken', 'test-token-' + req.object.get('installationId'));
        }
      });
    },
    logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
  });
  await parseServer.start();

  const app = express();
  // "Client push enabled": POST /parse/push from a client that has the client key
  // gets the master key added, which parse-server requires for push.
  app.post(`${MOUNT}/push`, (req, res, next) => {
    if (req.get('X-Parse-Application-Id') === APP_ID && req.get('X-Parse-Client-Key') === CLIENT_KEY) {
      req.headers['x-parse-master-key'] = MASTER_KEY;
    }
    next();
  });
  app.use(MOUNT, parseServer.app);

  // GIPHY stand-in: GET /v1/gifs/random?api_key=..&tag=.. picks a GIF whose tags hold the tag
  // (any GIF for an empty tag); no match answers {"data": []} like the real API.
  app.use('/gifs', express.static(path.join(__dirname, 'gifs')));
  app.get('/v1/gifs/random', (req, res) => {
    const tag = String(req.query.tag || '').trim().toLowerCase();
    const matches = GIFS.filter((g) => !tag || g.tags.includes(tag));
    if (matches.length === 0) {
      return res.json({ data: [], meta: { status: 200, msg: 'OK' } });
    }
    const gif = matches[Math.floor(Math.random() * matches.length)];
    const url = `http://${HOST}:${PORT}/gifs/${gif.file}`;
    res.json({ data: { type: 'gif', image_original_url: url, image_url: url }, meta: { status: 200, msg: 'OK' } });
  });

  const httpServer = app.listen(PORT, HOST, () => {
    console.log(`parse-server ready at ${SERVER_URL} (db ${DATABASE_URI}, pushes -> ${PUSH_LOG})`);
  });
  const shutdown = async () => {
    httpServer.close();
    try {
      await parseServer.handleShutdown();
    } finally {
      process.exit(0);
    }
  };
  process.on('SIGTERM', shutdown);
  process.on('SIGINT', shutdown);
}

main().catch((err) => {
  console.error(err);
  process.exit(1);
});

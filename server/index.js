// The app's backend: Parse Server on PostgreSQL (PostGIS), files kept on disk.
// Settings come from the environment that ./ctl sets.
const express = require('express');
const { ParseServer } = require('parse-server');
const FileSystemAdapter = require('@parse/fs-files-adapter');

const port = Number(process.env.PARSE_PORT);
const serverURL = `http://127.0.0.1:${port}/parse`;

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI,
    appId: process.env.PARSE_APP_ID,
    clientKey: process.env.PARSE_CLIENT_KEY,
    masterKey: process.env.PARSE_MASTER_KEY,
    serverURL,
    publicServerURL: serverURL,
    filesAdapter: new FileSystemAdapter(),
    allowClientClassCreation: true,
    // the app has no sign-in: its users upload photos, voice posts and clips anonymously
    fileUpload: { enableForPublic: true, enableForAnonymousUser: true },
    enableInsecureAuthAdapters: false,
    logLevel: 'warn',
    logsFolder: process.env.LOGS_DIR,
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.listen(port, '127.0.0.1', () => console.log(`parse-server on ${serverURL}`));
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});

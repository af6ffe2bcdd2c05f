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
    cloud: (Parse) => {
      // On PostgreSQL, Parse sorts a query near a point ($nearSphere) by distance, whatever order
      // it asks for; the feeds ask for the posts within a distance, newest or top first. An ordered
      // query gets the same circle as $geoWithin/$centerSphere, which keeps the order asked for.
      Parse.Cloud.beforeFind('geochats', (req) => {
        if (!req.query._order || !req.query._order.length) return;
        for (const [key, near] of Object.entries(req.query._where)) {
          if (near && near.$nearSphere && near.$maxDistance !== undefined) {
            const point = near.$nearSphere;
            req.query._where[key] = { $geoWithin: { $centerSphere: [[point.longitude, point.latitude], near.$maxDistance] } };
          }
        }
      });
    },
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

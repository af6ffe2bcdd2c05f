// Loads seed.json (the rows the app reads and never writes) into the running server, once:
// a class that already has rows is left as it is. (A row is looked for rather than counted: on
// PostgreSQL Parse counts an unfiltered query from the table's size estimate, 0 until analysed.)
const Parse = require('parse/node');
const seed = require('./seed.json');

Parse.initialize(process.env.PARSE_APP_ID, undefined, process.env.PARSE_MASTER_KEY);
Parse.serverURL = `http://127.0.0.1:${process.env.PARSE_PORT}/parse`;

async function main() {
  for (const [className, rows] of Object.entries(seed)) {
    if (await new Parse.Query(className).first({ useMasterKey: true })) continue;
    const objects = rows.map((row) => new Parse.Object(className, row));
    await Parse.Object.saveAll(objects, { useMasterKey: true });
    console.log(`seeded ${objects.length} ${className}`);
  }
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});

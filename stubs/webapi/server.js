// Stand-in for the web APIs the app calls (they can't be reached from here): ip-api.com, Mapzen
// search (reverse and search), Giphy (trending and search), TVmaze show search, Spotify search and
// Foursquare venue search. Answers are computed from data.json: searches filter by the words
// given, reverse geocoding and venues rank by distance, limits and sizes are honoured. Media URLs
// point at /media/ here, plain placeholders: images in one colour per item, audio silent.
// The app's host names reach this machine through the JVM's hosts file (stubs/webapi/hosts);
// https is served with the certificate that server/ctl makes. Run by server/ctl.
const http = require('http');
const https = require('https');
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));

// ----- helpers

function words(text) {
  return String(text || '').toLowerCase().split(/[^\p{L}\p{N}]+/u).filter(Boolean);
}

// Every word of the query starts a word of the text.
function matches(query, text) {
  const have = words(text);
  return words(query).every((w) => have.some((h) => h.startsWith(w)));
}

function km(lat1, lon1, lat2, lon2) {
  const rad = Math.PI / 180;
  const a = Math.sin(((lat2 - lat1) * rad) / 2) ** 2
    + Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.sin(((lon2 - lon1) * rad) / 2) ** 2;
  return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
}

function num(value, fallback) {
  const n = Number(value);
  return value === undefined || value === null || value === '' || Number.isNaN(n) ? fallback : n;
}

function hashColour(text) {
  let h = 0;
  for (const c of String(text)) h = (h * 31 + c.codePointAt(0)) >>> 0;
  return [64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)];
}

const crcTable = Array.from({ length: 256 }, (_, n) => {
  let c = n;
  for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
  return c >>> 0;
});
function crc32(buf) {
  let c = 0xffffffff;
  for (const b of buf) c = crcTable[(c ^ b) & 0xff] ^ (c >>> 8);
  return (c ^ 0xffffffff) >>> 0;
}
function chunk(type, body) {
  const len = Buffer.alloc(4);
  len.writeUInt32BE(body.length);
  const tb = Buffer.concat([Buffer.from(type), body]);
  const crc = Buffer.alloc(4);
  crc.writeUInt32BE(crc32(tb));
  return Buffer.concat([len, tb, crc]);
}
// A 64x64 PNG in one colour.
function png([r, g, b]) {
  const size = 64;
  const row = Buffer.concat([Buffer.from([0]), Buffer.alloc(size * 3).map((_, i) => [r, g, b][i % 3])]);
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(size, 0);
  ihdr.writeUInt32BE(size, 4);
  ihdr[8] = 8;
  ihdr[9] = 2;
  return Buffer.concat([Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(size).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}
// A one-pixel GIF in one colour (it scales to a solid box).
function gif([r, g, b]) {
  return Buffer.from([0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, 0x80, 0, 0, r, g, b, 0, 0, 0,
    0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b]);
}

// One second of silence (8 kHz, 8-bit mono WAV): the placeholder for audio previews.
function wav() {
  const rate = 8000;
  const head = Buffer.alloc(44);
  head.write('RIFF', 0);
  head.writeUInt32LE(36 + rate, 4);
  head.write('WAVEfmt ', 8);
  head.writeUInt32LE(16, 16);
  head.writeUInt16LE(1, 20);
  head.writeUInt16LE(1, 22);
  head.writeUInt32LE(rate, 24);
  head.writeUInt32LE(rate, 28);
  head.writeUInt16LE(1, 32);
  head.writeUInt16LE(8, 34);
  head.write('data', 36);
  head.writeUInt32LE(rate, 40);
  return Buffer.concat([head, Buffer.alloc(rate, 128)]);
}

// ----- the APIs

function ipApi(req) {
  const ip = (req.socket.remoteAddress || '').replace(/^::ffff:/, '');
  const inRange = (cidr) => {
    const [base, bits] = cidr.split('/');
    const toInt = (a) => a.split('.').reduce((n, p) => (n * 256) + Number(p), 0);
    const mask = bits === '0' ? 0 : (0xffffffff << (32 - Number(bits))) >>> 0;
    return ((toInt(ip) & mask) >>> 0) === ((toInt(base) & mask) >>> 0);
  };
  const net = /^\d+\.\d+\.\d+\.\d+$/.test(ip) && data.networks.find((n) => inRange(n.cidr));
  if (!net) return { status: 'fail', message: 'reserved range', query: ip };
  const { cidr, ...rest } = net;
  return { status: 'success', query: ip, ...rest };
}

function feature(place, distanceKm) {
  const props = {
    id: place.name.toLowerCase().replace(/\W+/g, '_'),
    layer: place.layer,
    source: 'stand-in',
    name: place.name,
    housenumber: place.housenumber,
    street: place.street,
    postalcode: place.postalcode,
    country: place.country,
    country_a: place.country_a,
    region: place.region,
    region_a: place.region_a,
    county: place.county,
    locality: place.locality,
    confidence: 1,
    label: [place.name, place.locality !== place.name ? place.locality : null, place.region_a, place.country_a]
      .filter(Boolean).join(', '),
  };
  props.gid = `stand-in:${place.layer}:${props.id}`;
  if (distanceKm !== undefined) props.distance = Math.round(distanceKm * 1000) / 1000;
  return { type: 'Feature', geometry: { type: 'Point', coordinates: [place.lon, place.lat] }, properties: props };
}

function collection(query, features) {
  return { geocoding: { version: '0.2', query, timestamp: Date.now() }, type: 'FeatureCollection', features };
}

function mapzenReverse(q) {
  const lat = num(q.get('point.lat'), NaN);
  const lon = num(q.get('point.lon'), NaN);
  if (Number.isNaN(lat) || Number.isNaN(lon)) return [400, { errors: ['point.lat and point.lon are required'] }];
  const size = num(q.get('size'), 10);
  const found = data.places.map((p) => [p, km(lat, lon, p.lat, p.lon)]).sort((a, b) => a[1] - b[1]).slice(0, size);
  return [200, collection({ 'point.lat': lat, 'point.lon': lon, size }, found.map(([p, d]) => feature(p, d)))];
}

function mapzenSearch(q) {
  const text = q.get('text');
  if (!text || !text.trim()) return [400, { errors: ['text is required'] }];
  const size = num(q.get('size'), 10);
  const lat = num(q.get('focus.point.lat'), NaN);
  const lon = num(q.get('focus.point.lon'), NaN);
  let found = data.places.filter((p) => matches(text, [p.name, p.street, p.locality, p.region, p.country].join(' ')));
  if (!Number.isNaN(lat) && !Number.isNaN(lon)) {
    found = found.map((p) => [p, km(lat, lon, p.lat, p.lon)]).sort((a, b) => a[1] - b[1])
      .map(([p, d]) => feature(p, d));
  } else {
    found = found.map((p) => feature(p));
  }
  return [200, collection({ text, size }, found.slice(0, size))];
}

function giphy(q, trending) {
  const limit = num(q.get('limit'), 25);
  let found = data.gifs;
  if (!trending) {
    const text = q.get('q');
    if (!text || !text.trim()) return [400, { meta: { status: 400, msg: 'q is required' } }];
    found = found.filter((g) => matches(text, g.title));
  }
  found = [...found].sort((a, b) => b.trending - a.trending).slice(0, limit);
  return [200, {
    data: found.map((g) => ({
      type: 'gif',
      id: g.id,
      title: g.title,
      rating: g.rating,
      images: {
        original: { url: `http://media.giphy.com/media/${g.id}/giphy.gif` },
        original_still: { url: `http://media.giphy.com/media/${g.id}/giphy_s.gif` },
      },
    })),
    pagination: { count: found.length, offset: 0 },
    meta: { status: 200, msg: 'OK' },
  }];
}

function tvmaze(q) {
  const text = q.get('q') || '';
  const found = data.shows.filter((s) => matches(text, s.name) && words(text).length > 0)
    .sort((a, b) => b.weight - a.weight);
  return [200, found.map((s) => ({
    score: words(text).length / Math.max(1, words(s.name).length),
    show: {
      id: s.id,
      name: s.name,
      status: s.status,
      genres: s.genres,
      image: {
        medium: `http://api.tvmaze.com/media/show_${s.id}_medium.png`,
        original: `http://api.tvmaze.com/media/show_${s.id}.png`,
      },
    },
  }))];
}

function spotify(q) {
  const text = q.get('q');
  const types = String(q.get('type') || '').split(',');
  const limit = num(q.get('limit'), 20);
  if (!text || !types[0]) return [400, { error: { status: 400, message: 'q and type are required' } }];
  const image = (id) => [640, 300, 64].map((s) => ({ url: `https://api.spotify.com/media/${id}_${s}.png`, height: s, width: s }));
  const out = {};
  if (types.includes('artist')) {
    const found = data.artists.filter((a) => matches(text, `${a.name} ${a.genres.join(' ')}`))
      .sort((a, b) => b.popularity - a.popularity).slice(0, limit);
    out.artists = {
      items: found.map((a) => ({
        id: a.id, name: a.name, type: 'artist', popularity: a.popularity, genres: a.genres,
        followers: { total: a.followers }, images: image(a.id),
      })),
      limit, offset: 0, total: found.length,
    };
  }
  if (types.includes('track')) {
    const found = data.tracks.filter((t) => matches(text, `${t.name} ${t.artist} ${t.album}`))
      .sort((a, b) => b.popularity - a.popularity).slice(0, limit);
    out.tracks = {
      items: found.map((t) => ({
        id: t.id, name: t.name, type: 'track', popularity: t.popularity,
        preview_url: `https://api.spotify.com/media/${t.id}_preview.mp3`,
        album: { name: t.album, artists: [{ name: t.artist }], images: image(`album_${t.id}`) },
        artists: [{ name: t.artist }],
      })),
      limit, offset: 0, total: found.length,
    };
  }
  return [200, out];
}

function foursquare(q) {
  const [lat, lon] = String(q.get('ll') || '').split(',').map(Number);
  if (Number.isNaN(lat) || Number.isNaN(lon)) return [400, { meta: { code: 400, errorDetail: 'll is required' }, response: {} }];
  const radius = num(q.get('radius'), 100000);
  const limit = num(q.get('limit'), 30);
  const query = q.get('query');
  const found = data.venues
    .filter((v) => !query || matches(query, `${v.name} ${v.category}`))
    .map((v) => [v, km(lat, lon, v.lat, v.lon) * 1000])
    .filter(([, m]) => m <= radius)
    .sort((a, b) => a[1] - b[1])
    .slice(0, limit);
  return [200, {
    meta: { code: 200 },
    response: {
      venues: found.map(([v, m]) => ({
        id: v.id,
        name: v.name,
        location: { address: v.address, lat: v.lat, lng: v.lon, distance: Math.round(m) },
        categories: [{ name: v.category }],
        stats: { checkinsCount: v.checkins },
      })),
    },
  }];
}

function route(req) {
  const host = String(req.headers.host || '').split(':')[0];
  const url = new URL(req.url, `http://${host}`);
  const q = url.searchParams;
  const p = url.pathname;
  if (p.startsWith('/media/')) return ['media', p];
  if (host === 'ip-api.com' && p.startsWith('/json')) return [200, ipApi(req)];
  if (host === 'search.mapzen.com' && p === '/v1/reverse') return mapzenReverse(q);
  if (host === 'search.mapzen.com' && p === '/v1/search') return mapzenSearch(q);
  if (host === 'api.giphy.com' && p === '/v1/gifs/trending') return giphy(q, true);
  if (host === 'api.giphy.com' && p === '/v1/gifs/search') return giphy(q, false);
  if (host === 'api.tvmaze.com' && p === '/search/shows') return tvmaze(q);
  if (host === 'api.spotify.com' && p === '/v1/search') return spotify(q);
  if (host === 'api.foursquare.com' && p === '/v2/venues/search') return foursquare(q);
  return [404, { error: `no such API here: ${host}${p}` }];
}

function handle(req, res) {
  let answer;
  try {
    answer = route(req);
  } catch (e) {
    answer = [400, { error: String(e.message || e) }];
  }
  if (answer[0] === 'media') {
    const name = answer[1];
    const colour = hashColour(name.replace(/_(s|medium|\d+)?\.(png|gif)$/, ''));
    if (name.endsWith('.gif')) {
      res.writeHead(200, { 'Content-Type': 'image/gif' });
      res.end(gif(colour));
    } else if (name.endsWith('.mp3')) {
      res.writeHead(200, { 'Content-Type': 'audio/wav' });
      res.end(wav());
    } else if (name.endsWith('.png')) {
      res.writeHead(200, { 'Content-Type': 'image/png' });
      res.end(png(colour));
    } else {
      res.writeHead(404);
      res.end();
    }
    return;
  }
  const body = JSON.stringify(answer[1]);
  res.writeHead(answer[0], { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}

http.createServer(handle).listen(80, '127.0.0.1');
if (process.env.WEBAPI_TLS_DIR) {
  https.createServer({
    key: fs.readFileSync(path.join(process.env.WEBAPI_TLS_DIR, 'key.pem')),
    cert: fs.readFileSync(path.join(process.env.WEBAPI_TLS_DIR, 'cert.pem')),
  }, handle).listen(443, '127.0.0.1');
}
console.log('web API stand-in up');

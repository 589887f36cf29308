-- The table that PPublishResults inserts one row into per match (-publishResults).
CREATE TABLE IF NOT EXISTS results (
  redUpload_id INT NOT NULL,
  blueUpload_id INT NOT NULL,
  matchNum INT NOT NULL,
  redScore INT NOT NULL,
  redDomain INT NOT NULL,
  blueScore INT NOT NULL,
  blueDomain INT NOT NULL,
  map TEXT NOT NULL
);

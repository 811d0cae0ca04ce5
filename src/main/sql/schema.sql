-- The tables and columns that the app's SQL names.
CREATE TABLE IF NOT EXISTS androiduser (
  androidid VARCHAR(64) NOT NULL PRIMARY KEY,
  customer VARCHAR(100),
  userphone VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS allwldw (
  id INT AUTO_INCREMENT PRIMARY KEY,
  wldwname VARCHAR(100),
  address VARCHAR(200)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wxusers (
  openid VARCHAR(64) NOT NULL PRIMARY KEY,
  cardnumber VARCHAR(64),
  voucher VARCHAR(64),
  currentbalance FLOAT DEFAULT 0,
  currentpoints FLOAT DEFAULT 0,
  accumulaterecharge FLOAT DEFAULT 0
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rechargerecord (
  id INT AUTO_INCREMENT PRIMARY KEY,
  cardnumber VARCHAR(64),
  recharge VARCHAR(20),
  afterrecharge VARCHAR(20),
  receipt VARCHAR(20),
  operator VARCHAR(100),
  rechargetime VARCHAR(20),
  voucher VARCHAR(64),
  organ VARCHAR(64),
  xsdbh VARCHAR(200),
  openid VARCHAR(64)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wxsmjlb (
  id INT AUTO_INCREMENT PRIMARY KEY,
  jysj VARCHAR(20),
  jyje VARCHAR(20),
  bddh VARCHAR(64),
  wxdh VARCHAR(64),
  bdbs VARCHAR(64),
  bcbh VARCHAR(200),
  fdbs VARCHAR(20),
  buyer VARCHAR(100)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS staff (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(100),
  age INT,
  address VARCHAR(200),
  depart VARCHAR(100),
  worklen VARCHAR(20),
  wage VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

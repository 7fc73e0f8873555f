-- Stand-in of the shop's SQL Server database: the tables and the view the jobs read, with one
-- shop's sample rows. H2 (MODE=MSSQLServer, database RAYMEDI) and MariaDB both load it.
create table med_shop_mast (MSM_RAD_LIC_NO varchar(50), MSM_CUSTOMERID varchar(50));

create table project_properties (prop_name varchar(100) primary key, prop_value varchar(500));

create table CUSTOMERLIST (CUST_CODE varchar(20) primary key, CUST_NAME varchar(100), CUST_ADDR1 varchar(100),
  CUST_ADDR2 varchar(100), CUST_PLACE varchar(50), CUST_PHONE varchar(20), CUST_CRLIMIT decimal(18,2), CUST_CRDAYS int,
  CUST_AGE int, LOGIN_ID varchar(50), SHOW_OFF char(1), SHOW_QTY char(1), SHOW_FQTY char(1), REP varchar(50),
  REPNAME varchar(50), REP_CODE varchar(20), SYNC_TS timestamp null, email varchar(100), ALLOW_BILLING char(1),
  COMPANY_CODE varchar(20), CUSTOMER_ALIAS varchar(50), STATUS char(1), MULTI_COMPANY_CODE varchar(50),
  NO_ORDER_REMARKS varchar(200), ONLINE_AUTO_BILL char(1), OUTSTANDING decimal(18,2), GST_NO varchar(20),
  AADHAR_NO varchar(20), PAN_NO varchar(20), IS_EXEMPTED char(1), STATE_CODE varchar(10), IS_Credit_Allowed char(1),
  ISVOUCHERLOCK char(1), CUSTPAYMENTMODE varchar(20), CUSTCHQPYMTDAYS int, BEATCODE varchar(20), MARKETCODE varchar(20),
  AREA varchar(20), Place_latitude varchar(20), Place_longtitude varchar(20), no_of_sales_purc_bills int,
  cust_receipt_mode varchar(20), tin_no varchar(20), price_level_id int, Pincode varchar(10),
  dealer_disc_applies char(1), due_bills_limit int);

create table MOB_BILLWISEOUT (LEDGERCODE varchar(20), TRANSTYPE char(1), OUTSTANDING decimal(18,2));

create table POST_TO_CRM (PTC_PURPOSE varchar(50), PTC_META_DATA varchar(4000),
  PTC_ATTACHMENT blob, PTC_REMARKS varchar(200), PTC_STATUS char(1), PTC_DATETIME timestamp null,
  PTC_SYSTEM_NAME varchar(100), PTC_PATCH_VERSION varchar(20), PTC_PATCH_STATUS varchar(20));

-- On SQL Server view_database_size reads the server's file list; here that list is a table.
create table database_files (database_name varchar(100), size_bytes bigint, type_desc varchar(10));

create view view_database_size as
  select database_name, size_bytes as database_size_bytes, type_desc as database_type_desc from database_files;

insert into med_shop_mast values ('1234', 'CUST-0001');

insert into project_properties values ('WR_PEER_GROUP_PORT', '8085');
insert into project_properties values ('PEER_GROUP_SITE', 'peergroup.example:7373');
insert into project_properties values ('SAM_URL', 'http://localhost:8089');
insert into project_properties values ('TRUEALERT_BASE_URL', 'https://alerts.example/');
insert into project_properties values ('TRUEALERTS_URL', 'https://alerts.example/Alert');
insert into project_properties values ('ECOMMERCE_SAM_URL', 'http://sam.example/license_module/addonActivation.php?req=plugin');
insert into project_properties values ('WEBREPORTER_VERSION', '5.2');

insert into CUSTOMERLIST (CUST_CODE, CUST_NAME, CUST_PLACE, CUST_PHONE, CUST_CRLIMIT, CUST_CRDAYS, CUST_AGE, REP, REPNAME,
  STATUS, OUTSTANDING, no_of_sales_purc_bills) values ('C1', 'Zeta Stores', 'North', '5550001', 1000.00, 30, 10, 'R1', 'Ravi', 'A', 150.50, 3);
insert into CUSTOMERLIST (CUST_CODE, CUST_NAME, CUST_PLACE, CUST_PHONE, CUST_CRLIMIT, CUST_CRDAYS, CUST_AGE, REP, REPNAME,
  STATUS, OUTSTANDING, no_of_sales_purc_bills) values ('C2', 'Alpha Medicals', 'South', '5550002', 500.00, 0, 0, 'R2', 'Meena', 'A', 0, 0);
insert into CUSTOMERLIST (CUST_CODE, CUST_NAME, CUST_PLACE, CUST_PHONE, CUST_CRLIMIT, CUST_CRDAYS, CUST_AGE, REP, REPNAME,
  STATUS, OUTSTANDING, no_of_sales_purc_bills) values ('C3', 'Mid Pharma', 'North', '5550003', 2000.00, 15, 20, 'R1', 'Ravi', 'I', 75.25, 1);

insert into database_files values ('RAYMEDI', 104857600, 'ROWS');
insert into database_files values ('RAYMEDI', 20971520, 'LOG');

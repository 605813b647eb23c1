-- XMPP server config for the app's chat (prosody 0.12), started by stubs/start-servers.sh.
-- Data, log and pid go under $CIRCLR_DATA/prosody (default /tmp/circlr-servers/prosody).
local dir = (ENV_CIRCLR_DATA or "/tmp/circlr-servers") .. "/prosody"
data_path = dir
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log" }
certificates = dir
daemonize = false
run_as_root = true

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "disco", "ping", "mam", "offline", "posix" }

storage = "sql"
sql = { driver = "SQLite3", database = "prosody.sqlite" }
default_archive_policy = true
archive_expires_after = "never"

VirtualHost "xmpp.service.example"

Component "muc.xmpp.service.example" "muc"
    muc_room_locking = false
    muc_room_default_persistent = true

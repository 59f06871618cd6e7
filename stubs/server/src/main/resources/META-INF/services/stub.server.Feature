stub.server.LoginFeature
stub.server.SyncFeature

stub.server.MainFeature

stub.server.ChatFeature

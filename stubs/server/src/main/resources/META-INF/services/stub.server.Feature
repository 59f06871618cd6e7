stub.server.MeetingFeature
stub.server.ChatFeature

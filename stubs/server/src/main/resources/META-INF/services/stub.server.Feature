stub.server.MeetingFeature

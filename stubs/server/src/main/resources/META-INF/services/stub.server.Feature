stub.server.MeetingFeature
stub.server.ChatFeature
stub.server.ContactsFeature
stub.server.MeFeature

stub.server.MeetingFeature
stub.server.ChatFeature
stub.server.OfficeFeature
stub.server.AttendanceFeature

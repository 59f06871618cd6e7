stub.server.MeetingFeature
stub.server.ChatFeature
stub.server.MainFeature
stub.server.LoginFeature
stub.server.SyncFeature
stub.server.MarketFeature
stub.server.MomentsFeature

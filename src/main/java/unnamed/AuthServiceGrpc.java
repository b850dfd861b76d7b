/*
 * Client bindings for a gRPC service named "AuthService" with two bidirectional-streaming calls,
 * GetSecurityToken and Login. Each call's MethodDescriptor is built on first request, cached in a
 * static volatile field and then shared by every stub. newStub wraps a Channel in an
 * AuthServiceStub through a StubFactory. Each stub method opens a call on that channel with the
 * cached descriptor and the stub's own CallOptions, returns a StreamObserver for sending requests,
 * and delivers responses to the observer passed in. Messages are encoded with protobuf-lite
 * marshallers built from each message type's default instance.
 */
package unnamed;

import io.grpc.MethodDescriptor;

public final class AuthServiceGrpc {

  private AuthServiceGrpc() {
  }

  /**
   * Holds the GetSecurityToken descriptor, null until getGetSecurityTokenMethod first runs;
   * volatile, so a thread that reads it without the lock sees a fully built descriptor.
   */
  private static volatile MethodDescriptor<Requests$GenericSecurityTokenRequest, Responses$GenericSecurityTokenResponse> getSecurityTokenMethod;


  private static volatile MethodDescriptor<Requests$GenericLoginRequest,
          Responses$GenericLoginResponse> getLoginMethod;


  // Descriptors are built lazily with double-checked locking on the volatile field.
  public static MethodDescriptor<Requests$GenericSecurityTokenRequest, Responses$GenericSecurityTokenResponse> getGetSecurityTokenMethod() {
    // Reading the field into a local once means the fast path does a single volatile read and
    // returns exactly the value it tested.
    MethodDescriptor<Requests$GenericSecurityTokenRequest, Responses$GenericSecurityTokenResponse> getSecurityTokenMethod = AuthServiceGrpc.getSecurityTokenMethod;
    if (getSecurityTokenMethod == null) {
      synchronized (AuthServiceGrpc.class) {
        // Re-read under the lock, because another thread may have built and published the
        // descriptor after the first check; without this, two descriptors could be built.
        getSecurityTokenMethod = AuthServiceGrpc.getSecurityTokenMethod;
        if (getSecurityTokenMethod == null) {
          getSecurityTokenMethod = MethodDescriptor.<Requests$GenericSecurityTokenRequest, Responses$GenericSecurityTokenResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName("AuthService", "GetSecurityToken"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Requests$GenericSecurityTokenRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Responses$GenericSecurityTokenResponse.getDefaultInstance()))
              .build();
          // Published only after build() has finished, so no reader can see a partly configured
          // descriptor.
          AuthServiceGrpc.getSecurityTokenMethod = getSecurityTokenMethod;
        }
      }
    }
    return getSecurityTokenMethod;
  }


  /**
   * Uses the same lazy pattern as getGetSecurityTokenMethod for the Login call, and locks on the
   * same class monitor.
   */
  public static MethodDescriptor<Requests$GenericLoginRequest,
          Responses$GenericLoginResponse> getLoginMethod() {
    MethodDescriptor<Requests$GenericLoginRequest, Responses$GenericLoginResponse> getLoginMethod = AuthServiceGrpc.getLoginMethod;
    if (getLoginMethod == null) {
      synchronized (AuthServiceGrpc.class) {
        getLoginMethod = AuthServiceGrpc.getLoginMethod;
        if (getLoginMethod == null) {
          getLoginMethod = MethodDescriptor.<Requests$GenericLoginRequest, Responses$GenericLoginResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName("AuthService", "Login"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Requests$GenericLoginRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Responses$GenericLoginResponse.getDefaultInstance()))
              .build();
          AuthServiceGrpc.getLoginMethod = getLoginMethod;
        }
      }
    }
    return getLoginMethod;
  }


  /**
   * The factory lets gRPC create the stub with default CallOptions; the channel is not owned by
   * the stub, so the caller must shut it down.
   */
  public static AuthServiceStub newStub(io.grpc.Channel channel) {
    return io.grpc.stub.AbstractAsyncStub.newStub(
        new io.grpc.stub.AbstractStub.StubFactory<AuthServiceStub>() {
          @Override
          public AuthServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new AuthServiceStub(channel, callOptions);
          }
        }, channel);
  }


  public static final class AuthServiceStub extends io.grpc.stub.AbstractAsyncStub<AuthServiceStub> {
    private AuthServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when a copy with changed options is made, such as a new deadline, so
     * the copy shares this channel.
     */
    @Override
    protected AuthServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AuthServiceStub(channel, callOptions);
    }


    public io.grpc.stub.StreamObserver<Requests$GenericSecurityTokenRequest>
    getSecurityToken(
        io.grpc.stub.StreamObserver<Responses$GenericSecurityTokenResponse> responseObserver) {
      // The call starts at once; requests are written to the returned observer, and the caller
      // ends its side with onCompleted.
      return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getGetSecurityTokenMethod(), getCallOptions()), responseObserver);
    }


    public io.grpc.stub.StreamObserver<Requests$GenericLoginRequest>
    login(
        io.grpc.stub.StreamObserver<Responses$GenericLoginResponse> responseObserver) {
      return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getLoginMethod(), getCallOptions()), responseObserver);
    }
  }

}

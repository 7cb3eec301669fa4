package org.dalrevio.protobuf_model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class InAppReviewParams extends GeneratedMessageLite<InAppReviewParams, InAppReviewParams.Builder>
        implements MessageLiteOrBuilder {
    private static final InAppReviewParams DEFAULT_INSTANCE;
    public static final int OPEN_DETAIL_VIEW_FIELD_NUMBER = 1;
    private static volatile Parser<InAppReviewParams> PARSER = null;
    public static final int REVIEW_DISPLAYED_FIELD_NUMBER = 3;
    public static final int SECONDS_IN_DASHBOARD_FIELD_NUMBER = 2;
    private int openDetailView_;
    private boolean reviewDisplayed_;
    private int secondsInDashboard_;

    public static final class Builder extends GeneratedMessageLite.Builder<InAppReviewParams, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(InAppReviewParams.DEFAULT_INSTANCE);
        }
    }

    static {
        InAppReviewParams inAppReviewParams = new InAppReviewParams();
        DEFAULT_INSTANCE = inAppReviewParams;
        GeneratedMessageLite.registerDefaultInstance(InAppReviewParams.class, inAppReviewParams);
    }

    private InAppReviewParams() {
    }

    private void clearOpenDetailView() {
        this.openDetailView_ = 0;
    }

    private void clearReviewDisplayed() {
        this.reviewDisplayed_ = false;
    }

    private void clearSecondsInDashboard() {
        this.secondsInDashboard_ = 0;
    }

    public static InAppReviewParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static InAppReviewParams parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static InAppReviewParams parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<InAppReviewParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public final void setOpenDetailView(int openDetailView) {
        this.openDetailView_ = openDetailView;
    }

    public final void setReviewDisplayed(boolean reviewDisplayed) {
        this.reviewDisplayed_ = reviewDisplayed;
    }

    public final void setSecondsInDashboard(int secondsInDashboard) {
        this.secondsInDashboard_ = secondsInDashboard;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0007", new Object[]{"openDetailView_", "secondsInDashboard_", "reviewDisplayed_"});
            case 3:
                return new InAppReviewParams();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<InAppReviewParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InAppReviewParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public int getOpenDetailView() {
        return this.openDetailView_;
    }

    public boolean getReviewDisplayed() {
        return this.reviewDisplayed_;
    }

    public int getSecondsInDashboard() {
        return this.secondsInDashboard_;
    }

    public static Builder newBuilder(InAppReviewParams inAppReviewParams) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(inAppReviewParams);
    }

    public static InAppReviewParams parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static InAppReviewParams parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static InAppReviewParams parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static InAppReviewParams parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static InAppReviewParams parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static InAppReviewParams parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static InAppReviewParams parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static InAppReviewParams parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static InAppReviewParams parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static InAppReviewParams parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }
}

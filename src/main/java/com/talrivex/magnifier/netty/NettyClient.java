/*
 * Keeps one streaming connection to a quote server per process and holds the latest line it sends.
 * Callers first set the host, port and future type, then call start. start copies the future type,
 * connects on a single-thread event loop, and writes that type as one line once connected. Each
 * line received then overwrites mQuote, which any thread can read through getQuote. stop shuts the
 * loop down and clears mGroup, so start can connect again. Every setter and lifecycle method is
 * synchronized on the instance, while getQuote reads mQuote through the volatile field without a
 * lock.
 */
package com.talrivex.magnifier.netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.util.concurrent.TimeUnit;

/**
 * 期货行情客户端: connects to the quote server, sends the future type as one line and keeps the latest
 * quote line it streams back.
 */
public class NettyClient {

    /**
     * Created lazily inside the synchronized getInstance, so every caller shares one instance.
     */
    private static NettyClient sInstance;

    private String mHost;
    private int mPort;
    private String mFutureType;
    private EventLoopGroup mGroup;
    /**
     * Volatile because it is written on the event loop thread and read by getQuote on any thread
     * without a lock.
     */
    private volatile String mQuote;

    public static synchronized NettyClient getInstance() {
        if (sInstance == null) {
            sInstance = new NettyClient();
        }
        return sInstance;
    }

    public synchronized void setHostAndPort(String host, int port) {
        mHost = host;
        mPort = port;
    }

    /**
     * A new future type drops the quote of the previous one.
     */
    public synchronized void setFutureType(String futureType) {
        mFutureType = futureType;
        // Clearing the quote means getQuote returns null until a line arrives, never the previous
        // type's price. A running connection keeps the type it started with until stop and start
        // are called.
        mQuote = null;
    }

    /**
     * @return the latest quote line of the future type, or null before the first one
     */
    public String getQuote() {
        return mQuote;
    }

    /**
     * Connects unless already started; without a host or future type there is nothing to connect to.
     */
    public synchronized void start() {
        // A non-null mGroup means start has already run, so a second call does nothing until stop
        // clears it. This holds even when the connect failed.
        if (mGroup != null || mHost == null || mFutureType == null) {
            return;
        }
        mGroup = new NioEventLoopGroup(1);
        // A local copy, so a setFutureType call after start does not change the line sent on
        // connect.
        final String futureType = mFutureType;
        new Bootstrap()
                .group(mGroup)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Splits the stream at line ends into UTF-8 strings. A line longer than
                        // 1024 bytes makes the decoder raise an error instead of passing the line
                        // on.
                        ch.pipeline().addLast(new LineBasedFrameDecoder(1024),
                                new StringDecoder(CharsetUtil.UTF_8),
                                new StringEncoder(CharsetUtil.UTF_8),
                                new SimpleChannelInboundHandler<String>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, String line) {
                                        // Only the last line is kept; each new line replaces the
                                        // previous quote.
                                        mQuote = line.trim();
                                    }
                                });
                    }
                })
                .connect(mHost, mPort)
                .addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        if (future.isSuccess()) {
                            // The type is sent only on a successful connect and ends with a
                            // newline so the server can read it as one line.
                            future.channel().writeAndFlush(futureType + "\n");
                        }
                    }
                });
    }

    public synchronized void stop() {
        if (mGroup != null) {
            // Shuts down with no quiet period and a one-second timeout; clearing mGroup lets start
            // connect again. mQuote is not cleared, so the last quote stays readable.
            mGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS);
            mGroup = null;
        }
    }
}

// Stand-in for the Sigmob SDK's StrategyConfig: the waterfall settings that come with a strategy answer.
package com.sigmob.sdk.common.strategy;

public class StrategyConfig {
    private final int concurrentCount;
    private final int singleChannelTimeout;
    private final String strategyId;
    private final int abFlag;
    private final boolean enableAbTest;

    public StrategyConfig(int concurrentCount, int singleChannelTimeout, String strategyId, int abFlag, boolean enableAbTest) {
        this.concurrentCount = concurrentCount;
        this.singleChannelTimeout = singleChannelTimeout;
        this.strategyId = strategyId;
        this.abFlag = abFlag;
        this.enableAbTest = enableAbTest;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public int getSingleChannelTimeout() {
        return singleChannelTimeout;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public int getAbFlag() {
        return abFlag;
    }

    public boolean isEnableAbTest() {
        return enableAbTest;
    }
}

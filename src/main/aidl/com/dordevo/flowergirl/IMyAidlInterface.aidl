package com.dordevo.flowergirl;

interface IMyAidlInterface {
    void setAppCloseTimestamp(long times);
}

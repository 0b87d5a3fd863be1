package com.zalmevel.app.util.autoservice;


/** Loads the schedule/notes module. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface ICooperateDynamicDeployService {

    void initCooperate();
}

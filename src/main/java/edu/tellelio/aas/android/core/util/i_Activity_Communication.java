package edu.tellelio.aas.android.core.util;

import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;

import java.util.List;

/**
 * Implemented by the activities that host the pages, so that a page can hand its result on.
 */
public interface i_Activity_Communication {

    void Send(Result_Object result);

    void Send(String result);

    void Send(List<App_Data_Object> xs);

    void Send(long millis, int position);

    void Send(String result, int position, int button);
}

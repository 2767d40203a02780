package edu.tellelio.aas.android.core.util;

import java.util.List;

/**
 * Access to a database, local or on the study server.
 */
public interface i_DB_Controller {

    boolean Is_Available();

    List<i_DB_Table> Write(List<i_DB_Table> xs);

    List<i_DB_Table> Read(List<Triplet> xs);

    List<i_DB_Table> Update(List<i_DB_Table> xs);
}

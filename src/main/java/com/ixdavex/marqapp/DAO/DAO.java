package com.ixdavex.marqapp.DAO;

import java.util.List;

/**
 * Callback contracts shared by every DAO. consultaSuccess may carry null for an empty or
 * unreadable result.
 */
public abstract class DAO {

    public interface OnResultadoConsulta<T>{

        void consultaSuccess(T entidad);
        void consultaFailed(String mensaje, int codigo);

    }

    public interface OnResultadoListaConsulta<T>{

        void consultaSuccess(List<T> entidades);
        void consultaFailed(String mensaje, int codigo);

    }

}

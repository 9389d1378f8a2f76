// Stand-in for the diagram library's model link (ilog.views.sdm.model.IlvSDMLink).
package ilog.views.sdm.model;

public interface IlvSDMLink {
    Object getFrom();

    Object getTo();
}

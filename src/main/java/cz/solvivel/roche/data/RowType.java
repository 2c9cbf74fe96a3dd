/*
 * Kind of InfoItem row: Nadpis, or a normal Row, which is the default.
 */
package cz.solvivel.roche.data;

public enum RowType { 
	Nadpis, 
	Row 
}

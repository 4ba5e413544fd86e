package com.briberex.es.model;

/** Una competición de la configuración: una fila del menú lateral. */
public class Competicion {
	private int id;
	private String nombre;

	public Competicion(int id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}
}

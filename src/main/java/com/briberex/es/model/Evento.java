package com.briberex.es.model;

import java.io.Serializable;

/** Un suceso de un partido (gol, tarjeta...). Viaja con los goles en el intent de compartir. */
public class Evento implements Serializable {
	private static final long serialVersionUID = 1L;
	private String minuto, tipo, jugador, equipo;

	public Evento(String minuto, String tipo, String jugador, String equipo) {
		this.minuto = minuto;
		this.tipo = tipo;
		this.jugador = jugador;
		this.equipo = equipo;
	}

	public String getMinuto() {
		return minuto;
	}

	public String getJugador() {
		return jugador;
	}

	public String getEquipo() {
		return equipo;
	}
}
